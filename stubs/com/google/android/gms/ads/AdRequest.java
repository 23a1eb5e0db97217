// Stand-in for Google Mobile Ads' AdRequest (the ad service is not rebuilt): an empty request.
package com.google.android.gms.ads;

public class AdRequest {
    /** The code every load reports unless a test asked for a fill. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
