/*
 * Implements g0_2 without the ability to load anything: most overrides are empty or return null,
 * false or an empty Bundle. Only two methods act. D4 stores a u_2 listener. y4 passes a message to
 * om0.d, posts a FailedLoadNotifier to hm0.b and returns false. The notifier reads the stored
 * listener through the static getListener accessor and calls B(1) on it. A listener set with D4
 * before the task runs is the one that hears of the failure; if none is set, the failure reaches
 * no one.
 */
package app.ads.bridge;

import android.os.Bundle;

import com.google.android.gms.ads.internal.client.g0_2;
import com.google.android.gms.ads.internal.client.l0_2;
import com.google.android.gms.ads.internal.client.o0_2;
import com.google.android.gms.ads.internal.client.r1_2;
import com.google.android.gms.ads.internal.client.r_2;
import com.google.android.gms.ads.internal.client.s0_2;
import com.google.android.gms.ads.internal.client.u1_2;
import com.google.android.gms.ads.internal.client.u_2;
import com.google.android.gms.ads.internal.client.v0_2;
import com.google.android.gms.ads.internal.client.x1_2;
import com.google.android.gms.ads.internal.client.x_2;
import com.google.android.gms.internal.ads.h00;
import com.google.android.gms.internal.ads.hm0;
import com.google.android.gms.internal.ads.jf0;
import com.google.android.gms.internal.ads.mf0;
import com.google.android.gms.internal.ads.om0;
import com.google.android.gms.internal.ads.qt;
import com.google.android.gms.internal.ads.th0;

import wrapper.ObjectWrapper;

public final class LiteAdService extends g0_2 {
    /**
     * This stays null until D4 is called, and D4(null) clears it again. In either case the task
     * posted by y4 finds no listener and does nothing.
     */
    private u_2 listener;

    /**
     * None of the no-op overrides stores its argument, so handlers, sizes, settings and strings
     * passed to them are dropped.
     */
    @Override
    public final void E() {
    }

    @Override
    public final void G5(boolean z) {
    }

    @Override
    public final void H() {
    }

    @Override
    public final void M() {
    }

    @Override
    public final void U0(String str) {
    }

    @Override
    public final void e5(l0_2 handler) {
    }

    @Override
    public final AdSizeInfo g() {
        return null;
    }

    @Override
    public final u_2 h() {
        return null;
    }

    @Override
    public final o0_2 i() {
        return null;
    }

    @Override
    public final void i1(o0_2 handler) {
    }

    @Override
    public final u1_2 j() {
        return null;
    }

    @Override
    public final void m0() {
    }

    @Override
    public final ObjectWrapper n() {
        return null;
    }

    @Override
    public final void n5(s0_2 handler) {
    }

    @Override
    public final String q() {
        return null;
    }

    @Override
    public final void q5(AdSettingsInfo settings) {
    }

    @Override
    public final String r() {
        return null;
    }

    @Override
    public final String s() {
        return null;
    }

    @Override
    public final void W2(r1_2 handler) {
    }

    @Override
    public final void j1(mf0 handler, String str) {
    }

    @Override
    public final void y3(ObjectWrapper wrapper) {
    }

    @Override
    public final void g3(r_2 handler) {
    }

    @Override
    public final void k3(AdEventHandler handler) {
    }

    @Override
    public final void o2(String str) {
    }

    @Override
    public final void d3(qt handler) {
    }

    @Override
    public final void F2(h00 handler) {
    }

    @Override
    public final void E4(boolean z) {
    }

    @Override
    public final void h3(AdSizeInfo size) {
    }

    @Override
    public final boolean y4(AdRequestInfo request) {
        // This message is produced on every y4 call. The request is never inspected, so every load
        // attempt fails the same way.
        om0.d("This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date.");
        // Loading is not supported here; the failure is reported to the listener asynchronously.
        hm0.b.post(new FailedLoadNotifier(this));
        // The result is false whether or not the post succeeded and before any listener is
        // notified.
        return false;
    }

    @Override
    public final Bundle e() {
        // Each call gets a new, empty Bundle, unlike the other getters here, which return null.
        return new Bundle();
    }

    @Override
    public final void T3(AdRequestInfo request, x_2 callback) {
    }

    @Override
    public final void h2(v0_2 handler) {
    }

    @Override
    public final void z() {
    }

    @Override
    public final x1_2 k() {
        return null;
    }

    @Override
    public final void k2(AdOptionsInfo options) {
    }

    @Override
    public final void L5(jf0 handler) {
    }

    @Override
    public final void D4(u_2 listener) {
        // A later call overwrites the earlier listener because only one is kept. The task posted
        // by y4 notifies whichever listener is stored when it runs, not the one stored when y4 was
        // called.
        this.listener = listener;
    }

    @Override
    public final void G1(th0 handler) {
    }

    @Override
    public final boolean E0() {
        return false;
    }

    @Override
    public final boolean W4() {
        return false;
    }

    /**
     * The static accessor lets FailedLoadNotifier, in the same package, read the private field
     * through the instance it was given.
     */
    static u_2 getListener(LiteAdService liteAdService) {
        return liteAdService.listener;
    }
}
