// Stand-in for the Google Mobile Ads SDK's internal ad-manager base (R8 name g0_2; the ad service is not rebuilt): the methods app.ads.bridge.LiteAdService overrides, and the parcel/handler types it names.
package com.google.android.gms.ads.internal.client;

import android.os.Bundle;

import com.google.android.gms.internal.ads.h00;
import com.google.android.gms.internal.ads.jf0;
import com.google.android.gms.internal.ads.mf0;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.th0;

import wrapper.ObjectWrapper;

public abstract class g0_2 {
    /** Ad size parcel. */
    public static class AdSizeInfo {
    }

    /** Ad settings parcel. */
    public static class AdSettingsInfo {
    }

    /** Ad request parcel. */
    public static class AdRequestInfo {
    }

    /** Ad options parcel. */
    public static class AdOptionsInfo {
    }

    /** Ad event handler. */
    public interface AdEventHandler {
    }

    public abstract void E();
    public abstract void G5(boolean z);
    public abstract void H();
    public abstract void M();
    public abstract void U0(String str);
    public abstract void e5(l0_2 handler);
    public abstract AdSizeInfo g();
    public abstract u_2 h();
    public abstract o0_2 i();
    public abstract void i1(o0_2 handler);
    public abstract u1_2 j();
    public abstract void m0();
    public abstract ObjectWrapper n();
    public abstract void n5(s0_2 handler);
    public abstract String q();
    public abstract void q5(AdSettingsInfo settings);
    public abstract String r();
    public abstract String s();
    public abstract void W2(r1_2 handler);
    public abstract void j1(mf0 handler, String str);
    public abstract void y3(ObjectWrapper wrapper);
    public abstract void g3(r_2 handler);
    public abstract void k3(AdEventHandler handler);
    public abstract void o2(String str);
    public abstract void d3(qt handler);
    public abstract void F2(h00 handler);
    public abstract void E4(boolean z);
    public abstract void h3(AdSizeInfo size);
    public abstract boolean y4(AdRequestInfo request);
    public abstract Bundle e();
    public abstract void T3(AdRequestInfo request, x_2 callback);
    public abstract void h2(v0_2 handler);
    public abstract void z();
    public abstract x1_2 k();
    public abstract void k2(AdOptionsInfo options);
    public abstract void L5(jf0 handler);
    public abstract void D4(u_2 listener);
    public abstract void G1(th0 handler);
    public abstract boolean E0();
    public abstract boolean W4();
}
