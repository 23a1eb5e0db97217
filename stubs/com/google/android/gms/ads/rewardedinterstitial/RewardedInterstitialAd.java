// Stand-in for Google Mobile Ads' RewardedInterstitialAd (the ad service is not rebuilt): loads answer "no fill" unless a test calls fillNextLoad().
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAd {
    private static boolean fillNext;

    private RewardedInterstitialAd() {
    }

    /** Test switch: the next load hands a working ad to onAdLoaded (one-shot). */
    public static void fillNextLoad() {
        fillNext = true;
    }

    /**
     * Unit id and request are ignored, unlike the real SDK.
     */
    public static void load(Context context, String adUnitId, AdRequest request, RewardedInterstitialAdLoadCallback loadCallback) {
        answer(fillNext, new RewardedInterstitialAd(), loadCallback);
        fillNext = false;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(listener);
    }
}
