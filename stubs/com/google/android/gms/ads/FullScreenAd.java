// Stand-in part shared by Google Mobile Ads' full-screen formats (the ad service is not rebuilt): a load answers on
// the main looper, "no fill" unless a test asked for the next one to fill; a filled ad shows once.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback callback;
    private boolean shown;

    protected static <A> void answer(boolean fill, A ad, AdLoadCallback<A> loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                loadCallback.onAdLoaded(ad);
            } else {
                loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows at once: showed, the reward (when the format has one), dismissed. A second show fails, as in the SDK. */
    protected void present(OnUserEarnedRewardListener listener) {
        if (shown) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1, "The ad has already been shown."));
            }
            return;
        }
        shown = true;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        if (listener != null) {
            // Fixed amount and type here; the SDK takes them from the ad unit's settings.
            listener.onUserEarnedReward(new RewardItem(1, "reward"));
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
