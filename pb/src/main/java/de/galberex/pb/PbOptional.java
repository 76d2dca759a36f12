package de.galberex.pb;

import java.util.NoSuchElementException;

/**
 * Immutable container which may or may not hold a non-null value.
 *
 * @param <T> the type of the value
 */
public final class PbOptional<T> {

    private static final PbOptional<?> EMPTY = new PbOptional<>(null);

    /**
     * Returns the empty optional.
     *
     * @param <T> the type of the value
     *
     * @return the empty optional
     */
    @SuppressWarnings("unchecked")
    public static <T> PbOptional<T> empty() {
        return (PbOptional<T>) EMPTY;
    }

    /**
     * Returns an optional holding the given value, or the empty optional if the value is null.
     *
     * @param <T>   the type of the value
     * @param value the value or null
     *
     * @return the optional
     */
    public static <T> PbOptional<T> ofNullable(final T value) {
        return value == null ? PbOptional.<T>empty() : new PbOptional<>(value);
    }

    private final T value;

    private PbOptional(final T value) {
        this.value = value;
    }

    /**
     * Checks if a value is present.
     *
     * @return is present, {@code true} or {@code false}
     */
    public boolean isPresent() {
        return this.value != null;
    }

    /**
     * Returns the value.
     *
     * @return the value
     *
     * @throws NoSuchElementException if the optional is empty
     */
    public T get() {
        if (this.value == null) {
            throw new NoSuchElementException("No value present");
        }
        return this.value;
    }
}
