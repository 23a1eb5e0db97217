// Stand-in for the Google Mobile Ads SDK's internal paid-event listener base (R8 name q1_2; the ad service is not rebuilt).
package com.google.android.gms.ads.internal.client;

public abstract class q1_2 {
    /** onPaidEvent(adValue). */
    public abstract void J3(x2_2 event);
}
