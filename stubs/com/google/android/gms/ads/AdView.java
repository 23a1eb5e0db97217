// Stand-in for Google Mobile Ads' AdView (the ad service is not rebuilt): loads answer "no fill" unless a test calls fillNextLoad().
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private static boolean fillNext;
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    /** Test switch: the next loadAd of any AdView succeeds (one-shot). */
    public static void fillNextLoad() {
        fillNext = true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Frees the view: a load still on its way is not answered. */
    public void destroy() {
        adListener = null;
    }

    /** Answers on the main looper to the listener set by then, like the SDK. */
    public void loadAd(AdRequest request) {
        // Unit and size go unchecked here; the SDK throws when either is unset.
        boolean fill = fillNext;
        fillNext = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adListener == null) {
                return;
            }
            if (fill) {
                adListener.onAdLoaded();
            } else {
                adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }
}
