/*
 * Checks the JNA bindings against the native library: shutdown unregisters the mapped methods,
 * boxed Java objects and signalables survive native round trips, and cleanup clears each pointer.
 * A last test shows cleanup lets a closure's Java object be garbage collected. Host loads the
 * library through its own interface mapping to signal native signalables from the Java side.
 */
package de.galberex.pb.jna;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Pointer;

import de.galberex.pb.PbOptional;
import de.galberex.pb.rc.PbRcReferences;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class PbJnaTest {

    /**
     * The host's side of the stand-in: signals a native signalable as the native side would.
     */
    interface Host extends Library {
        /**
         * Host is loaded through its own interface mapping and does not depend on PbJnaLibrary's
         * registration, so it keeps working across _shutdown and _startup.
         */
        Host INSTANCE = Native.load("xzwo", Host.class);

        void pbSignalableSignal(Pointer signalable);
    }

    @BeforeEach
    void startup() {
        // Runs before every test, so each one starts with the native methods registered.
        PbJnaLibrary._startup();
    }

    @Test
    void shutdownUnregisters() {
        // A positive timestamp shows the registered call works before shutdown.
        assertTrue(PbJnaLibrary.pbTimestamp() > 0);
        PbJnaLibrary._shutdown();
        try {
            // After shutdown the unregistered method throws UnsatisfiedLinkError; the finally
            // block registers again so the following tests can still call it.
            assertThrows(UnsatisfiedLinkError.class, PbJnaLibrary::pbTimestamp);
        } finally {
            PbJnaLibrary._startup();
        }
    }

    @Test
    void boxedJobject() {
        final Object first = new Object();
        final String second = "second";
        final PbJnaBoxedJobject firstBox = PbJnaBoxedJobject.create(first);
        final PbJnaBoxedJobject secondBox = PbJnaBoxedJobject.create(second);
        assertSame(first, firstBox.value());
        assertSame(second, secondBox.value());
        // Cleanup clears only the first box's pointer; the second box still yields its own object,
        // so each box holds its own reference.
        PbRcReferences.cleanup(firstBox);
        assertNull(firstBox._ptr());
        assertSame(second, secondBox.value());
        PbRcReferences.cleanup(secondBox);
    }

    @Test
    void signalable() {
        final AtomicInteger signals = new AtomicInteger();
        final PbJnaSignalable signalable = PbJnaSignalable.create(signals::incrementAndGet);
        // Each native signal runs the Java callback once, counting 1 and then 2.
        Host.INSTANCE.pbSignalableSignal(signalable._ptr());
        assertEquals(1, signals.get());
        Host.INSTANCE.pbSignalableSignal(signalable._ptr());
        assertEquals(2, signals.get());
        PbRcReferences.cleanup(signalable);
        assertNull(signalable._ptr());
    }

    @Test
    void signalFuncGetsClosure() {
        final List<PbOptional<String>> closures = new ArrayList<>();
        final PbJnaSignalable.SignalFunc<String> signalFunc = closures::add;
        final PbJnaSignalable withClosure = PbJnaSignalable.create(signalFunc, PbOptional.ofNullable("closure"));
        final PbJnaSignalable withoutClosure = PbJnaSignalable.create(signalFunc, PbOptional.<String>empty());
        Host.INSTANCE.pbSignalableSignal(withClosure._ptr());
        Host.INSTANCE.pbSignalableSignal(withoutClosure._ptr());
        // The signal function receives each closure as given: a present optional for the first
        // signalable and an empty one for the second, in call order.
        assertEquals("closure", closures.get(0).get());
        assertFalse(closures.get(1).isPresent());
        PbRcReferences.cleanup(withClosure);
        PbRcReferences.cleanup(withoutClosure);
    }

    @Test
    void cleanupReleasesTheClosureBox() throws Exception {
        final WeakReference<Object> closure = closureOfCleanedUpSignalable();
        // Collection timing varies, so the loop retries up to 50 collections 20 ms apart, about
        // one second, before asserting the closure is gone.
        for (int i = 0; i < 50 && closure.get() != null; i++) {
            System.gc();
            Thread.sleep(20);
        }
        assertNull(closure.get());
    }

    /**
     * The closure lives only in this method's locals, so after it returns only the native side and
     * the weak reference can keep it.
     */
    private static WeakReference<Object> closureOfCleanedUpSignalable() {
        final Object closure = new Object();
        final PbJnaSignalable signalable = PbJnaSignalable.create(c -> { }, PbOptional.ofNullable(closure));
        // Collecting while the signalable is still referenced leaves its pointer set, so
        // collection alone does not drop a live signalable.
        System.gc();
        assertTrue(signalable._ptr() != null);
        PbRcReferences.cleanup(signalable);
        return new WeakReference<>(closure);
    }
}
