package app.ads.bridge;

import android.os.RemoteException;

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
        // The listener is read twice; D4 runs on another thread could swap it between the null
        // check and the call.
        if (LiteAdService.getListener(this.service) != null) {
            try {
                LiteAdService.getListener(this.service).B(1);
            } catch (RemoteException e) {
                // A dead remote listener is logged and ignored so the posted task never throws on
                // the handler thread.
                om0.h("Could not notify onAdFailedToLoad event.", e);
            }
        }
    }
}
