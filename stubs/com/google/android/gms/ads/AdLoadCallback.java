// Stand-in for Google Mobile Ads' AdLoadCallback (the ad service is not rebuilt): the result of a full-screen ad load.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {
    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
