// Stand-in for a Google Mobile Ads SDK internal type (R8 name th0; the ad service is not rebuilt): a type only, named by app.ads.bridge.LiteAdService.
package com.google.android.gms.internal.ads;

public interface th0 {
}
