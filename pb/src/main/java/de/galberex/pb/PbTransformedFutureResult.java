/*
 * Presents another PbFutureResult's outcome through a Transformation, computing the mapped value
 * or mapped exception lazily on the first get or asExpected call and caching it in resultOut under
 * monitor. Completion checks, waiting and end signalables all go straight to the delegate, so the
 * transformation never decides when this result ends. store describes the wrapper as the
 * delegate's store plus the transformation's class name.
 */
package de.galberex.pb;

import com.google.gwt.core.shared.GwtIncompatible;

/**
 * A {@link PbFutureResult} that was created by transforming the result of a {@link PbFutureResult} using some
 * {@link Transformation}.
 */
public final class PbTransformedFutureResult<RIN, ROUT, EIN extends PbException, EOUT extends PbException>
    implements PbFutureResult<ROUT, EOUT> {

    /**
     * Interface for {@link PbTransformedFutureResult} transformation.
     */
    public interface Transformation<RIN, ROUT, EIN extends Exception, EOUT extends Exception> {

        /**
         * Transforms a result.
         */
        ROUT transform(RIN resultIn) throws EOUT;

        /**
         * Transforms an exception.
         */
        EOUT transform(EIN exceptionIn);
    }

    /**
     * Creates a {@link PbTransformedFutureResult}.
     */
    public static <RIN, ROUT, EIN extends PbException, EOUT extends PbException>
        PbTransformedFutureResult<RIN, ROUT, EIN, EOUT> newInstance(
        final PbFutureResult<RIN, EIN> delegate, final Transformation<RIN, ROUT, EIN, EOUT> transformation) {
        return new PbTransformedFutureResult<RIN, ROUT, EIN, EOUT>(delegate, transformation);
    }

    private final PbFutureResult<RIN, EIN> delegate;

    private final Transformation<RIN, ROUT, EIN, EOUT> transformation;

    /**
     * Guards resultOut, so concurrent callers of get and asExpected share one computed outcome
     * instead of each running the transformation.
     */
    private final Object monitor = new Object();

    /**
     * Null until the first get or asExpected call, then holds either the transformed value or the
     * exception that get rethrows; if a transform call throws an unchecked exception, it stays
     * null and the next call tries again.
     */
    private PbExpected<ROUT> resultOut;

    private PbTransformedFutureResult(final PbFutureResult<RIN, EIN> delegate,
        final Transformation<RIN, ROUT, EIN, EOUT> transformation) {
        PbArguments.checkNotNull(delegate, "delegate");
        PbArguments.checkNotNull(transformation, "transformation");

        this.delegate = delegate;
        this.transformation = transformation;
    }

    @Override
    public ROUT get() throws EOUT {
        synchronized (monitor) {
            // Because the computation is lazy, the transformation runs on the thread of the first
            // reader, not at the moment the delegate ends.
            if (resultOut == null) {
                resultOut = toExpected();
            }
            if (!resultOut.isPresent()) {
                // A failed outcome is rethrown as EOUT, and repeated calls throw the same cached
                // exception instance.
                final EOUT exception = resultOut.castException();
                throw exception;
            }
            return resultOut.get();
        }
    }

    @Override
    public PbExpected<ROUT> asExpected() {
        synchronized (monitor) {
            if (resultOut == null) {
                resultOut = toExpected();
            }
            return resultOut;
        }
    }

    @Override
    public boolean isEnd() {
        // Reports only the delegate's state, so true here does not mean the transformation has
        // already run.
        return delegate.isEnd();
    }

    @GwtIncompatible
    @Override
    public void endWait() throws InterruptedException {
        delegate.endWait();
    }

    @GwtIncompatible
    @Override
    public void endWait(final PbSignal abortSignal) throws InterruptedException {
        delegate.endWait(abortSignal);
    }

    @Override
    public void addEndSignalable(final PbSignalable signalable) {
        delegate.addEndSignalable(signalable);
    }

    @Override
    public void removeEndSignalable(final PbSignalable signalable) {
        delegate.removeEndSignalable(signalable);
    }

    @Override
    public PbStore store() {
        final PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        storeBuilder.setStore("delegate", delegate.store());
        // Only the class name is recorded, so any state held inside the transformation does not
        // appear in the store.
        storeBuilder.setValue("transformation", transformation.getClass().getName());
        return storeBuilder.build();
    }

    /**
     * A textual representation of the {@link PbStore} of this {@link PbTransformedFutureResult}.
     */
    @Override
    public String toString() {
        return store().toString();
    }

    private PbExpected<ROUT> toExpected() {
        final PbExpected<RIN> resultIn = delegate.asExpected();

        if (resultIn.isPresent()) {
            try {
                // A PbException thrown by the value transformation is caught and stored as a
                // failure, so, for example, a parse error raised here surfaces later from get
                // rather than escaping this method.
                final ROUT result = transformation.transform(resultIn.get());
                return PbExpected.of(result);
            } catch (final PbException transformExc) {
                return PbExpected.ofException(transformExc);
            }
        } else {
            // On the failure path, the delegate's exception is mapped by the second transform
            // overload and stored rather than thrown.
            final EOUT exceptionOut = transformation.transform(resultIn.castException());
            return PbExpected.ofException(exceptionOut);
        }
    }
}
