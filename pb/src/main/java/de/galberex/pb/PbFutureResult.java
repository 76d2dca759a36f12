package de.galberex.pb;

import com.google.gwt.core.shared.GwtIncompatible;

/**
 * The result of a computation that may still be running.
 *
 * @param <R> the type of the value
 * @param <E> the type of the exception
 */
public interface PbFutureResult<R, E extends PbException> {

    /**
     * Retrieves the results of this future algorithm
     *
     * @return result
     *
     * @throws E wrapper exception, holds original caused exception
     */
    R get() throws E;

    /**
     * Retrieves the results of this future algorithm as expected
     *
     * @return expected result
     */
    PbExpected<R> asExpected();

    /**
     * Checks if the computing thread has finished
     *
     * @return is end, {@code true} or {@code false}
     */
    boolean isEnd();

    /**
     * Waits until the computing thread has finished
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    void endWait() throws InterruptedException;

    /**
     * Waits until the computing thread has finished or aborted by a {@link PbSignal}
     *
     * @param abortSignal the signal that aborts the wait
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    void endWait(PbSignal abortSignal) throws InterruptedException;

    /**
     * Adds a {@link PbSignalable} which gets signaled on finishing the thread
     *
     * @param signalable the signalable
     */
    void addEndSignalable(PbSignalable signalable);

    /**
     * Removes {@link PbSignalable} from end signalables. If the given signalable is not added with
     * {@link #addEndSignalable(PbSignalable)} the method has no effect.
     *
     * @param signalable the signalable
     */
    void removeEndSignalable(PbSignalable signalable);

    /**
     * Returns store
     *
     * @return store
     */
    PbStore store();
}
