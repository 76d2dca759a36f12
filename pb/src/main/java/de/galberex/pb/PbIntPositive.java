package de.galberex.pb;

/**
 * Immutable {@code int} value greater than zero.
 */
public final class PbIntPositive {

    /**
     * The greatest positive {@code int}.
     */
    public static final PbIntPositive MAX_VALUE = new PbIntPositive(Integer.MAX_VALUE);

    /**
     * Creates and returns a new instance
     *
     * @param value the value, at least 1
     *
     * @return new instance
     *
     * @throws IllegalArgumentException if the value is less than 1
     */
    public static PbIntPositive newInstance(final int value) {
        if (value < 1) {
            throw new IllegalArgumentException("Value must be positive: " + value);
        }
        return new PbIntPositive(value);
    }

    private final int value;

    private PbIntPositive(final int value) {
        this.value = value;
    }

    /**
     * Returns the value
     *
     * @return the value
     */
    public int intValue() {
        return this.value;
    }
}
