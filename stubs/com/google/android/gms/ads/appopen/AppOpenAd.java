// Stand-in for Google Mobile Ads' AppOpenAd (the ad service is not rebuilt): loads answer "no fill" unless a test calls fillNextLoad().
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdLoadCallback;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class AppOpenAd extends FullScreenAd {
    private static boolean fillNext;

    private AppOpenAd() {
    }

    /** Test switch: the next load hands a working ad to onAdLoaded (one-shot). */
    public static void fillNextLoad() {
        fillNext = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, AppOpenAdLoadCallback loadCallback) {
        answer(fillNext, new AppOpenAd(), loadCallback);
        fillNext = false;
    }

    public void show(Activity activity) {
        // The activity is ignored here; the SDK shows the ad over it.
        present(null);
    }

    public abstract static class AppOpenAdLoadCallback extends AdLoadCallback<AppOpenAd> {
    }
}
