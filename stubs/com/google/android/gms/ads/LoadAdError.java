// Stand-in for Google Mobile Ads' LoadAdError (the ad service is not rebuilt): what every unfilled load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
