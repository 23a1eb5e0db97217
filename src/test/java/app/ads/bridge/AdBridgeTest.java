/*
 * Exercises the ad bridge classes under Robolectric. It checks how failure codes reach a supplied
 * callback through the main looper, how paid events are copied into AdValue objects, and how a
 * callback that throws RemoteException is logged under the "Ads" tag instead of propagating.
 */
package app.ads.bridge;

import static org.junit.Assert.*;

import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.g0_2;
import com.google.android.gms.ads.internal.client.x2_2;

import events.AdValue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
    @Test
    public void loadFailsAndNotifiesLaterOrLogsADeadListener() {
        LiteAdService service = new LiteAdService();
        // With no callback supplied yet, the call returns false and the idled looper finds nothing
        // to deliver.
        assertFalse(service.y4(new g0_2.AdRequestInfo()));
        ShadowLooper.idleMainLooper();
        List<Integer> codes = new ArrayList<>();
        service.D4(codes::add);
        assertFalse(service.y4(new g0_2.AdRequestInfo()));
        // The failure code is not delivered synchronously; it arrives only once the main looper
        // runs its posted work.
        assertTrue(codes.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(List.of(1), codes);
        // A callback that throws RemoteException must not break the call; exactly one "Ads" log
        // entry carries that exception.
        service.D4(code -> {
            throw new RemoteException("dead");
        });
        service.y4(new g0_2.AdRequestInfo());
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowLog.getLogsForTag("Ads").stream().filter(l -> l.throwable instanceof RemoteException).count());
    }

    @Test
    public void paidEventsAndRemoteFailures() {
        List<AdValue> values = new ArrayList<>();
        x2_2 event = new x2_2();
        event.p = 3;
        event.q = "EUR";
        event.r = 1500;
        // The forwarder copies precision type, currency code and micros from the event into one
        // AdValue; a null listener is skipped without error, so only one value is collected.
        new ListenerForwarder(values::add).J3(event);
        new ListenerForwarder(null).J3(event);
        assertEquals(1, values.size());
        assertEquals(3, values.get(0).getPrecisionType());
        assertEquals("EUR", values.get(0).getCurrencyCode());
        assertEquals(1500, values.get(0).getValueMicros());

        List<Integer> codes = new ArrayList<>();
        // The notifier hands code 1 to its callback, tolerates a null one, and logs a fixed
        // message when the callback throws RemoteException.
        new RemoteFailureNotifier(codes::add).run();
        new RemoteFailureNotifier(null).run();
        assertEquals(List.of(1), codes);
        new RemoteFailureNotifier(code -> {
            throw new RemoteException("dead");
        }).run();
        assertEquals("#007 Could not call remote method.", ShadowLog.getLogsForTag("Ads").get(0).msg);
    }
}
