package de.galberex.pb;

import com.google.gwt.core.shared.GwtIncompatible;

/**
 * This future result represents a result of an already completed computation.
 *
 * @param <R> the type of the value
 * @param <E> the type of the exception
 */
public final class PbConstFutureResult<R, E extends PbException> implements PbFutureResult<R, E> {
    public static <R, E extends PbException> PbConstFutureResult<R, E> newInstance(final R result) {
        // The value is wrapped as a present result, so get returns it without throwing.
        return new PbConstFutureResult<>(PbExpected.of(result));
    }

    public static <R, E extends PbException> PbConstFutureResult<R, E> newInstance(final E exception) {
        // The exception is wrapped as the absent case, so get rethrows this exact instance on
        // every call.
        return new PbConstFutureResult<>(PbExpected.ofException(exception));
    }

    /**
     * Holds the result
     */
    private final PbExpected<R> result;

    /**
     * Constructor
     *
     * @param result holding the result
     */
    protected PbConstFutureResult(final PbExpected<R> result) {
        PbArguments.checkNotNull(result, "result");

        this.result = result;
    }

    /**
     * Retrieves the results of this future algorithm
     *
     * @return result
     *
     * @throws E wrapper exception, holds original caused exception
     */
    @Override
    public R get() throws E {
        // check result
        if (this.result.isPresent()) {
            // result
            return this.result.get();
        } else {
            // wrapper exception
            final E wrpEx = this.result.castException();
            // throw wrapper exception
            throw wrpEx;
        }
    }

    /**
     * Retrieves the results of this future algorithm as expected
     *
     * @return expected result
     */
    @Override
    public PbExpected<R> asExpected() {
        return this.result;
    }

    /**
     * Checks if the computing thread has finished
     *
     * @return is end, {@code true} or {@code false}
     */
    @Override
    public boolean isEnd() {
        // The result is fixed at construction, so the computation always counts as finished.
        return true;
    }

    /**
     * Waits until the computing thread has finished
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    @Override
    public void endWait() throws InterruptedException {
        // Nothing to do
    }

    /**
     * Waits until the computing thread has finished or aborted by a {@link PbSignal}
     *
     * @throws InterruptedException if thread is interrupted
     */
    @GwtIncompatible
    @Override
    public void endWait(final PbSignal abortSignal) throws InterruptedException {
        // There is nothing to wait for, but a null signal is still rejected.
        PbArguments.checkNotNull(abortSignal, "abortSignal");
        // Nothing to do
    }

    /**
     * Adds a {@link PbSignalable} which gets signaled on finishing the thread
     *
     * @param signalable the signalable
     */
    @Override
    public void addEndSignalable(final PbSignalable signalable) {
        PbArguments.checkNotNull(signalable, "signalable");

        // Completion has already happened, so the signalable is notified at once and not kept,
        // which is why removal has nothing to undo.
        signalable.signal();
    }

    /**
     * Removes {@link PbSignalable} from end signalables. If the given signalable is not added with {@link PbFutureResult#addEndSignalable(PbSignalable)} the method has no effect.
     *
     * @param signalable the signalable
     */
    @Override
    public void removeEndSignalable(final PbSignalable signalable) {
        // Nothing to do
    }

    /**
     * Returns store
     *
     * @return store
     */
    @Override
    public PbStore store() {
        final PbStore.Builder storeBuilder = PbStore.Builder.newInstance();

        // The store holds exactly one key, "result" or "exception", depending on which case was
        // built.
        if (this.result.isPresent()) {
            storeBuilder.setValue("result", this.result.get());
        } else {
            storeBuilder.setValue("exception", this.result.getException());
        }

        return storeBuilder.build();
    }

    @Override
    public String toString() {
        // The text form is derived from the store, so both always show the same key and value.
        return this.store().toString();
    }
}
