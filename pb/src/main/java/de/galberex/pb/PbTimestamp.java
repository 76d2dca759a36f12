package de.galberex.pb;

/**
 * Immutable point in time in milliseconds.
 */
public final class PbTimestamp {

    /**
     * Creates and returns a new instance
     *
     * @param value the point in time in milliseconds
     *
     * @return new instance
     */
    public static PbTimestamp newInstance(final long value) {
        return new PbTimestamp(value);
    }

    private final long value;

    private PbTimestamp(final long value) {
        this.value = value;
    }

    /**
     * Returns the time interval from the given start timestamp to this timestamp.
     *
     * @param startTimestamp the start timestamp
     *
     * @return this timestamp less the start timestamp
     */
    public PbTimeInterval intervalFromStartTimestamp(final PbTimestamp startTimestamp) {
        PbArguments.checkNotNull(startTimestamp, "startTimestamp");
        return PbTimeInterval.newInstance(this.value - startTimestamp.value);
    }
}
