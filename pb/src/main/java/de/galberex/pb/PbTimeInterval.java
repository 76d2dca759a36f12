package de.galberex.pb;

/**
 * Immutable time interval.
 */
public final class PbTimeInterval {

    /**
     * Creates and returns a new instance
     *
     * @param value the length of the interval
     *
     * @return new instance
     */
    public static PbTimeInterval newInstance(final long value) {
        return new PbTimeInterval(value);
    }

    private final long value;

    private PbTimeInterval(final long value) {
        this.value = value;
    }

    /**
     * Returns this interval less the given interval.
     *
     * @param timeInterval the interval to subtract
     *
     * @return the difference
     */
    public PbTimeInterval subtract(final PbTimeInterval timeInterval) {
        PbArguments.checkNotNull(timeInterval, "timeInterval");
        return new PbTimeInterval(this.value - timeInterval.value);
    }

    /**
     * Returns the length of the interval
     *
     * @return the length of the interval
     */
    public long getValue() {
        return this.value;
    }
}
