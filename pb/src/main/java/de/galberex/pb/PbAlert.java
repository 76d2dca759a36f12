package de.galberex.pb;

import com.google.gwt.core.shared.GwtIncompatible;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * A flag that can be set and unset, which threads can wait for and which alerts its {@link PbAlertable}s each time it
 * becomes set.
 */
public final class PbAlert {

    /**
     * Creates and returns a new instance, not set
     *
     * @return new instance
     */
    public static PbAlert newInstance() {
        return new PbAlert();
    }

    /**
     * Monitor guarding the flag and the alertables
     */
    private final Object monitor = new Object();
    /**
     * Internal flag
     */
    private boolean intSet;
    /**
     * Internal alertables, in the order they were added
     */
    private final LinkedHashSet<PbAlertable> intAlertables = new LinkedHashSet<>();

    private PbAlert() {
    }

    /**
     * Sets the alert. If it was not set, waiting threads are woken and every alertable is alerted.
     */
    public void set() {
        final List<PbAlertable> alertables;
        synchronized (this.monitor) {
            if (this.intSet) {
                return;
            }
            this.intSet = true;
            this.monitor.notifyAll();
            alertables = new ArrayList<>(this.intAlertables);
        }
        // Alerted outside the monitor, so an alertable may use this alert.
        for (final PbAlertable alertable : alertables) {
            alertable.alert();
        }
    }

    /**
     * Unsets the alert.
     */
    public void unset() {
        synchronized (this.monitor) {
            this.intSet = false;
        }
    }

    /**
     * Waits until the alert is set
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public void waitSet() throws InterruptedException {
        synchronized (this.monitor) {
            while (!this.intSet) {
                this.monitor.wait();
            }
        }
    }

    /**
     * Waits until the alert is set or the maximum wait time is elapsed
     *
     * @param maxWaitTime  the maximum wait time
     * @param maxWaitUnits the maximum wait time units
     *
     * @return true if the alert is set, false if the time ran out with the alert unset
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public boolean waitSet(final long maxWaitTime, final TimeUnit maxWaitUnits) throws InterruptedException {
        PbArguments.checkNotNull(maxWaitUnits, "maxWaitUnits");
        final long deadline = System.nanoTime() + maxWaitUnits.toNanos(maxWaitTime);
        synchronized (this.monitor) {
            while (!this.intSet) {
                final long remaining = deadline - System.nanoTime();
                if (remaining <= 0) {
                    return false;
                }
                TimeUnit.NANOSECONDS.timedWait(this.monitor, remaining);
            }
            return true;
        }
    }

    /**
     * Adds a {@link PbAlertable} which gets alerted each time the alert becomes set, and at once if it is set now
     *
     * @param alertable the alertable
     */
    public void addAlertable(final PbAlertable alertable) {
        PbArguments.checkNotNull(alertable, "alertable");
        final boolean set;
        synchronized (this.monitor) {
            this.intAlertables.add(alertable);
            set = this.intSet;
        }
        if (set) {
            alertable.alert();
        }
    }

    /**
     * Removes a {@link PbAlertable}. If it was not added the method has no effect.
     *
     * @param alertable the alertable
     */
    public void removeAlertable(final PbAlertable alertable) {
        PbArguments.checkNotNull(alertable, "alertable");
        synchronized (this.monitor) {
            this.intAlertables.remove(alertable);
        }
    }
}
