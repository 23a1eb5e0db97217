/*
 * When run, calls B(1) on the oi0 given at construction and passes any RemoteException to om0.i
 * with a message. If remote is null, run does nothing.
 */
package app.ads.bridge;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.oi0;
import com.google.android.gms.internal.ads.om0;

public final class RemoteFailureNotifier implements Runnable {
    public final oi0 remote;

    public RemoteFailureNotifier(oi0 remote) {
        this.remote = remote;
    }

    @Override
    public final void run() {
        if (this.remote != null) {
            try {
                this.remote.B(1);
            } catch (RemoteException e) {
                om0.i("#007 Could not call remote method.", e);
            }
        }
    }
}
