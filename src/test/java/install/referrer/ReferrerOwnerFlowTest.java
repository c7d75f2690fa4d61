package install.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltenix.analytics.internal.queue.QueueManager;
import com.google.android.finsky.externalreferrer.PlayStoreHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import referral.ReferrerOwner;

@RunWith(RobolectricTestRunner.class)
public class ReferrerOwnerFlowTest {

    /**
     * Simple class names of the reported states; close events get a "close " prefix.
     */
    private final List<String> states = new ArrayList<>();
    private final ReferrerListener listener = new ReferrerListener() {
        @Override
        public void onReferrerState(ReferrerState state) {
            states.add(state.getClass().getSimpleName());
        }

        @Override
        public void onReferrerStateClose(ReferrerState state) {
            states.add("close " + state.getClass().getSimpleName());
        }
    };

    private ReferrerOwner read() {
        ReferrerOwner owner = new ReferrerOwner(RuntimeEnvironment.getApplication(), listener);
        owner.start();
        // start binds on the main looper and the read runs on the analytics queue, so both are
        // awaited.
        shadowOf(Looper.getMainLooper()).idle();
        QueueManager.Companion.awaitIdle();
        return owner;
    }

    @Test
    public void storeReferrerMakesTheOwnerReady() {
        PlayStoreHost.install("utm_source=google&utm_campaign=spring");
        ReferrerOwner owner = read();

        assertEquals(List.of("ReferrerStateReady"), states);
        assertEquals("utm_source=google&utm_campaign=spring", owner.controller.referrer);
        // The click time comes from PlayStoreHost, in seconds.
        assertEquals(1700000000L, owner.controller.clickSeconds);
        // After a successful read the owner unbinds its one connection.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
    }

    @Test
    public void missingStoreClosesTheReadAndUnbindableStoreIsUnavailable() {
        // With no store installed, the read only closes (ReferrerStateClosed); once binding is
        // refused, the second read is unavailable.
        read();
        PlayStoreHost.install("utm_source=google");
        PlayStoreHost.refuseBinding();
        read();

        assertEquals(List.of("close ReferrerStateClosed", "ReferrerStateUnavailable"), states);
    }

    @Test
    public void storeGoneBeforeTheReadIsUnavailableAndTheFailedReadFails() {
        PlayStoreHost.install("utm_source=google");
        // The queue waits until the store has gone, so the read runs on a disconnected client.
        Semaphore gate = new Semaphore(0);
        QueueManager.Companion.runIncoming(() -> { gate.acquireUninterruptibly(); return null; });
        new ReferrerOwner(RuntimeEnvironment.getApplication(), listener).start();
        shadowOf(Looper.getMainLooper()).idle();
        // The store disconnects while the read is held, so the owner first reports unavailable,
        // then the released read fails.
        PlayStoreHost.disconnect();
        gate.release();
        QueueManager.Companion.awaitIdle();

        assertEquals(List.of("ReferrerStateUnavailable", "ReferrerStateFailed"), states);
    }
}
