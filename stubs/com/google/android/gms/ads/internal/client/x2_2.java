// Stand-in for the Google Mobile Ads SDK's internal ad-value parcel (R8 name x2_2; the ad service is not rebuilt).
package com.google.android.gms.ads.internal.client;

public class x2_2 {
    /** Precision type. */
    public int p;
    /** Currency code. */
    public String q;
    /** Value in micros. */
    public long r;
}
