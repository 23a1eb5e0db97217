// Stand-in for the Google Mobile Ads SDK's internal main-thread handler holder (R8 name hm0; the ad service is not rebuilt).
package com.google.android.gms.internal.ads;

import android.os.Handler;
import android.os.Looper;

public final class hm0 {
    public static final Handler b = new Handler(Looper.getMainLooper());

    private hm0() {
    }
}
