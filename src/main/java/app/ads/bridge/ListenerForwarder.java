/*
 * Turns each J3 event into an AdValue built from the event's p, q and r fields and hands it to the
 * AdValueListener. If the listener is null, events are ignored.
 */
package app.ads.bridge;

import com.google.android.gms.ads.internal.client.q1_2;
import com.google.android.gms.ads.internal.client.x2_2;

import events.AdValue;
import events.AdValueListener;

public final class ListenerForwarder extends q1_2 {
    private final AdValueListener listener;

    public ListenerForwarder(AdValueListener listener) {
        this.listener = listener;
    }

    @Override
    public final void J3(x2_2 event) {
        AdValueListener listener = this.listener;
        if (listener != null) {
            listener.onAdValue(AdValue.create(event.p, event.q, event.r));
        }
    }
}
