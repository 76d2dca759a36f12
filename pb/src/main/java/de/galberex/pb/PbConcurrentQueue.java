package de.galberex.pb;

import com.google.gwt.core.shared.GwtIncompatible;

import de.galberex.pb.jna.PbJnaTimestampUtils;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

/**
 * Concurrent queue
 *
 * @param <T> type of objects in queue
 */
public class PbConcurrentQueue<T> {
    /**
     * Creates and returns a new instance
     *
     * @param <T> type of objects in queue
     *
     * @return new instance
     */
    public static <T> PbConcurrentQueue<T> newInstance() {
        // The default bound is PbIntPositive.MAX_VALUE, so offer refuses an object only once that
        // many objects are held.
        return new PbConcurrentQueue<>(PbIntPositive.MAX_VALUE);
    }

    /**
     * Creates and returns a new instance
     *
     * @param <T>     type of objects in queue
     * @param maxSize maximum queue size
     *
     * @return new instance
     */
    public static <T> PbConcurrentQueue<T> newInstance(final PbIntPositive maxSize) {
        return new PbConcurrentQueue<>(maxSize);
    }

    /**
     * Monitor guarding the queue
     */
    private final Object monitor = new Object();
    /**
     * Fix maximum queue size
     */
    private final PbIntPositive fixMaxSize;
    /**
     * Internal queue
     */
    private final LinkedList<T> intQueue = new LinkedList<>();
    /**
     * Internal can offer alert
     */
    private final PbAlert intCanOfferAlert = PbAlert.newInstance();
    /**
     * Internal can poll alert
     */
    private final PbAlert intCanPollAlert = PbAlert.newInstance();

    /**
     * Constructor
     *
     * @param maxSize maximum queue size
     */
    protected PbConcurrentQueue(final PbIntPositive maxSize) {
        // A null bound is rejected here, so every later comparison against fixMaxSize can
        // dereference it without a check.
        PbArguments.checkNotNull(maxSize, "maxSize");
        this.fixMaxSize = maxSize;
        // A new queue is empty, so an object can be offered.
        this.intCanOfferAlert.set();
    }

    /**
     * Checks if queue is empty
     *
     * @return is empty, {@code true} or {@code false}
     */
    public boolean isEmpty() {
        synchronized (this.monitor) {
            return this.intQueue.isEmpty();
        }
    }

    /**
     * Returns the queue size
     *
     * @return queue size
     */
    public int size() {
        synchronized (this.monitor) {
            return this.intQueue.size();
        }
    }

    /**
     * Checks if offering an object is possible, means the queue is not full
     *
     * @return can offer, {@code true} or {@code false}
     */
    public boolean canOffer() {
        synchronized (this.monitor) {
            return this.intQueue.size() < this.fixMaxSize.intValue();
        }
    }

    /**
     * Tries to offer the given object, that means puts the object at the end of the queue
     *
     * @param object object to offer
     *
     * @return true, if the object could be added to queue, otherwise false
     */
    public boolean offer(final T object) {
        synchronized (this.monitor) {
            // An equality test is enough because the size grows by at most one per offer under the
            // monitor, so it cannot pass the bound.
            if (this.intQueue.size() == this.fixMaxSize.intValue()) {
                return false;
            }
            // LinkedList.offer always returns true; the assertion keeps that assumption explicit.
            final boolean offer = this.intQueue.offer(object);
            PbAsserts.assertTrue(offer, "queue.offer(object)");

            // The can-offer alert is cleared only by the offer that fills the queue, so offerWait
            // callers block until a poll or clear sets it again.
            if (this.intQueue.size() == this.fixMaxSize.intValue()) {
                this.intCanOfferAlert.unset();
            }
            // Every successful offer sets the can-poll alert, waking threads blocked in pollWait.
            this.intCanPollAlert.set();

            return true;
        }
    }

    /**
     * Waits until an object could be offered
     *
     * @param object object to offer
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public void offerWait(final T object) throws InterruptedException {
        // The loop retries because another thread may refill the queue between the alert being set
        // and this offer.
        while (!this.offer(object)) {
            this.intCanOfferAlert.waitSet();
        }
    }

    /**
     * Waits until an object could be offered or the maximum wait time is elapsed
     *
     * @param object       the object
     * @param maxWaitTime  the maximum wait time
     * @param maxWaitUnits the maximum wait time units
     *
     * @return true if the object could be offered, otherwise false
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public boolean offerWait(final T object, final long maxWaitTime, final TimeUnit maxWaitUnits) throws InterruptedException {
        // The start is taken once, so every retry counts against the same total wait budget.
        final PbTimestamp startTimestamp = PbJnaTimestampUtils.newTimestampNow();

        do {
            if (this.offer(object)) {
                return true;
            }
            // wait
            final PbTimestamp nowTimestamp = PbJnaTimestampUtils.newTimestampNow();
            final PbTimeInterval elapsedTimeInterval = nowTimestamp.intervalFromStartTimestamp(startTimestamp);
            final PbTimeInterval remainingTimeInterval = PbTimeInterval.newInstance(maxWaitUnits.toMillis(maxWaitTime)).subtract(elapsedTimeInterval);
            // A negative remainder means the budget is spent; a remainder of exactly zero still
            // reaches waitSet once.
            if (remainingTimeInterval.getValue() < 0) {
                return false;
            }

            // A false result from waitSet is treated as the timeout expiring, without a final
            // offer attempt.
            if (!this.intCanOfferAlert.waitSet(remainingTimeInterval.getValue(), TimeUnit.MILLISECONDS)) {
                return false;
            }
        } while (true);
    }

    /**
     * Peaks at the head of the queue without removing it, that means gives a reference to the object at the head of the queue
     *
     * @return optional reference to the object at the head of the queue
     */
    public PbOptional<T> peak() {
        synchronized (this.monitor) {
            // LinkedList.peek gives null on an empty queue, which maps to an empty optional, so a
            // stored null element looks the same as an empty queue.
            return PbOptional.ofNullable(this.intQueue.peek());
        }
    }

    /**
     * Determines whether the queue can poll an object
     *
     * @return can poll, {@code true} or {@code false}
     */
    public boolean canPoll() {
        synchronized (this.monitor) {
            return !this.intQueue.isEmpty();
        }
    }

    /**
     * Tries to polls from the head of the queue an object
     *
     * @return optional object from poll
     */
    public PbOptional<T> poll() {
        synchronized (this.monitor) {
            // Polling an empty queue yields an empty optional rather than throwing.
            final PbOptional<T> polledObject = PbOptional.ofNullable(this.intQueue.poll());

            // The can-poll alert is cleared only once the queue is drained, so pollWait callers
            // block until the next offer.
            if (this.intQueue.isEmpty()) {
                this.intCanPollAlert.unset();
            }

            // The can-offer alert is set after every poll, even one that found nothing, since the
            // queue then has room.
            this.intCanOfferAlert.set();

            return polledObject;
        }
    }

    /**
     * Waits until an object could be polled
     *
     * @return polled object
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public T pollWait() throws InterruptedException {
        // The loop re-polls after waking because another consumer may take the object first.
        do {
            final PbOptional<T> optionalObject = this.poll();
            if (optionalObject.isPresent()) {
                return optionalObject.get();
            }

            this.intCanPollAlert.waitSet();
        } while (true);
    }

    /**
     * Waits until an object could be polled or the maximum wait time is elapsed
     *
     * @param maxWaitTime  the maximum wait time
     * @param maxWaitUnits the maximum wait time units
     *
     * @return optional polled object
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    public PbOptional<T> pollWait(final long maxWaitTime, final TimeUnit maxWaitUnits) throws InterruptedException {
        final PbTimestamp startTimestamp = PbJnaTimestampUtils.newTimestampNow();

        do {
            final PbOptional<T> optionalObject = this.poll();
            if (optionalObject.isPresent()) {
                return optionalObject;
            }
            // wait
            final PbTimestamp nowTimestamp = PbJnaTimestampUtils.newTimestampNow();
            final PbTimeInterval elapsedTimeInterval = nowTimestamp.intervalFromStartTimestamp(startTimestamp);
            final PbTimeInterval remainingTimeInterval = PbTimeInterval.newInstance(maxWaitUnits.toMillis(maxWaitTime)).subtract(elapsedTimeInterval);
            if (remainingTimeInterval.getValue() < 0) {
                return PbOptional.empty();
            }

            if (!this.intCanPollAlert.waitSet(remainingTimeInterval.getValue(), TimeUnit.MILLISECONDS)) {
                return PbOptional.empty();
            }
        } while (true);
    }

    /**
     * Adds a {@link PbAlertable} which gets alerted when an object can be offered to the queue
     *
     * @param alertable the alertable
     */
    public void addCanOfferAlertable(final PbAlertable alertable) {
        this.intCanOfferAlert.addAlertable(alertable);
    }

    /**
     * Removes {@link PbAlertable} from can offer alertables. If the given {@link PbAlertable} is not added with {@link PbConcurrentQueue#addCanOfferAlertable(PbAlertable)} the method
     * has no effect.
     *
     * @param alertable the alertable
     */
    public void removeCanOfferAlertable(final PbAlertable alertable) {
        this.intCanOfferAlert.removeAlertable(alertable);
    }

    /**
     * Adds a {@link PbAlertable} which gets alerted when an object can be polled from the queue
     *
     * @param alertable the alertable
     */
    public void addCanPollAlertable(final PbAlertable alertable) {
        this.intCanPollAlert.addAlertable(alertable);
    }

    /**
     * Removes {@link PbAlertable} from can poll alertables. If the given {@link PbAlertable} is not added with {@link PbConcurrentQueue#addCanPollAlertable(PbAlertable)} the method have
     * no effect.
     *
     * @param alertable the alertable
     */
    public void removeCanPollAlertable(final PbAlertable alertable) {
        this.intCanPollAlert.removeAlertable(alertable);
    }

    /**
     * Clears the queue by removing all objects from it
     */
    public void clear() {
        synchronized (this.monitor) {
            // The list is cleared and both alerts are updated under the monitor, so no offer or
            // poll sees the emptied queue with stale alerts.
            this.intQueue.clear();
            this.intCanPollAlert.unset();
            this.intCanOfferAlert.set();
        }
    }
}
