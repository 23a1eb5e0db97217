package app.ads.bridge;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.u_2;
import com.google.android.gms.internal.ads.om0;

/**
 * Runnable posted by LiteAdService.y4 so the listener hears about the failed load after y4 has
 * already returned false.
 */
final class FailedLoadNotifier implements Runnable {
    final LiteAdService service;

    FailedLoadNotifier(LiteAdService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        // The listener is read once, as D4 on another thread may swap it at any time.
        u_2 listener = LiteAdService.getListener(this.service);
        if (listener != null) {
            try {
                listener.B(1);
            } catch (RemoteException e) {
                // A dead remote listener is logged and ignored so the posted task never throws on
                // the handler thread.
                om0.h("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
