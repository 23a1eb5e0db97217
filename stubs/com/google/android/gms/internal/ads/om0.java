// Stand-in for the Google Mobile Ads SDK's internal log helper (R8 name om0; the ad service is not rebuilt): writes to android.util.Log.
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class om0 {
    private static final String TAG = "Ads";

    private om0() {
    }

    /** Debug. */
    public static void d(String message) {
        Log.d(TAG, message);
    }

    /** Error. */
    public static void h(String message, Throwable error) {
        Log.e(TAG, message, error);
    }

    /** Warning. */
    public static void i(String message, Throwable error) {
        Log.w(TAG, message, error);
    }
}
