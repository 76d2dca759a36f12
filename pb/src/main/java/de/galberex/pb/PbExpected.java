package de.galberex.pb;

import java.util.NoSuchElementException;

/**
 * Immutable holder of either a result or the {@link PbException} that prevented it.
 *
 * @param <R> the type of the result
 */
public final class PbExpected<R> {

    /**
     * Creates an expected holding a result.
     *
     * @param <R>    the type of the result
     * @param result the result
     *
     * @return new instance
     */
    public static <R> PbExpected<R> of(final R result) {
        PbArguments.checkNotNull(result, "result");
        return new PbExpected<>(result, null);
    }

    /**
     * Creates an expected holding an exception.
     *
     * @param <R>       the type of the result
     * @param exception the exception
     *
     * @return new instance
     */
    public static <R> PbExpected<R> ofException(final PbException exception) {
        PbArguments.checkNotNull(exception, "exception");
        return new PbExpected<>(null, exception);
    }

    private final R result;

    private final PbException exception;

    private PbExpected(final R result, final PbException exception) {
        this.result = result;
        this.exception = exception;
    }

    /**
     * Checks if a result is present.
     *
     * @return is present, {@code true} if a result is held, {@code false} if an exception is held
     */
    public boolean isPresent() {
        return this.exception == null;
    }

    /**
     * Returns the result.
     *
     * @return the result
     *
     * @throws NoSuchElementException if an exception is held
     */
    public R get() {
        if (this.exception != null) {
            throw new NoSuchElementException("No result present: " + this.exception);
        }
        return this.result;
    }

    /**
     * Returns the exception.
     *
     * @return the exception
     *
     * @throws NoSuchElementException if a result is held
     */
    public PbException getException() {
        if (this.exception == null) {
            throw new NoSuchElementException("No exception present");
        }
        return this.exception;
    }

    /**
     * Returns the exception, cast to the type the caller expects.
     *
     * @param <E> the expected type of the exception
     *
     * @return the exception
     *
     * @throws NoSuchElementException if a result is held
     */
    @SuppressWarnings("unchecked")
    public <E extends PbException> E castException() {
        return (E) this.getException();
    }
}
