// Stand-in for Google Mobile Ads' NativeAd (the ad service is not rebuilt): only a filled AdLoader makes one.
package com.google.android.gms.ads.nativead;

public abstract class NativeAd {
    public abstract void destroy();

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd ad);
    }
}
