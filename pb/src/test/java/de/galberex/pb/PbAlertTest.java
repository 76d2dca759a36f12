/*
 * Checks PbAlert, a flag that notifies registered alertables when it becomes set and lets threads
 * wait for it. One test counts notifications across repeated set and unset calls and changes of
 * registration; the other blocks a second thread in a timed wait until the main thread sets the
 * flag.
 */
package de.galberex.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PbAlertTest {

    @Test
    void alertablesAreAlertedOnEachChangeToSet() {
        final PbAlert alert = PbAlert.newInstance();
        final AtomicInteger alerts = new AtomicInteger();
        final PbAlertable alertable = alerts::incrementAndGet;
        alert.addAlertable(alertable);
        assertEquals(0, alerts.get());
        alert.set();
        // The second set finds the alert already set, so no alertable runs again and the count
        // stays at 1.
        alert.set();
        assertEquals(1, alerts.get());
        alert.unset();
        alert.set();
        assertEquals(2, alerts.get());

        final AtomicInteger late = new AtomicInteger();
        // Registering while the alert is set notifies the new alertable at once, hence 1 without
        // another set.
        alert.addAlertable(late::incrementAndGet);
        assertEquals(1, late.get());

        alert.removeAlertable(alertable);
        // After removal only the late alertable sees this unset and set pair, so it reaches 2
        // while alerts stays at 2.
        alert.unset();
        alert.set();
        assertEquals(2, alerts.get());
        assertEquals(2, late.get());
    }

    @Test
    void waitSet() throws Exception {
        final PbAlert alert = PbAlert.newInstance();
        // Nothing has set the alert yet, so the 30 ms wait runs out and yields false.
        assertFalse(alert.waitSet(30, TimeUnit.MILLISECONDS));
        final CompletableFuture<Boolean> waiter = CompletableFuture.supplyAsync(() -> {
            try {
                return alert.waitSet(5, TimeUnit.SECONDS);
            } catch (final InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        // The sleep usually lets the waiter block before set is called, so the test covers waking
        // a waiting thread and not only finding the flag already set.
        Thread.sleep(30);
        alert.set();
        assertTrue(waiter.get(10, TimeUnit.SECONDS));
        // Once set, the untimed wait returns at once and even a zero timeout reports true.
        alert.waitSet();
        assertTrue(alert.waitSet(0, TimeUnit.MILLISECONDS));
    }
}
