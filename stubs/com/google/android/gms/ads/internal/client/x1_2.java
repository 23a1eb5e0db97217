// Stand-in for a Google Mobile Ads SDK internal type (R8 name x1_2; the ad service is not rebuilt): a type only, named by app.ads.bridge.LiteAdService.
package com.google.android.gms.ads.internal.client;

public interface x1_2 {
}
