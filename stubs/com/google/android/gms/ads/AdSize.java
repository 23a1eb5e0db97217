// Stand-in for Google Mobile Ads' AdSize (the ad service is not rebuilt): a width and height in dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Anchored banners are 50 dp high on phones and 90 dp from a 728 dp width on. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int widthDp) {
        // Fixed 50 or 90 here; the SDK works the height out from the device.
        return new AdSize(widthDp, widthDp >= 728 ? 90 : 50);
    }

    @Override
    public String toString() {
        return width + "x" + height + "_as";
    }
}
