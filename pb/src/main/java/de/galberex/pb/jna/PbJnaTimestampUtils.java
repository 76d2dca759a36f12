package de.galberex.pb.jna;

import de.galberex.pb.PbTimestamp;

/**
 * Static utilities for timestamps of the native library.
 */
public final class PbJnaTimestampUtils {

    private PbJnaTimestampUtils() {
    }

    /**
     * Returns the current timestamp of the native library, in milliseconds.
     *
     * @return the timestamp
     */
    public static PbTimestamp newTimestampNow() {
        return PbTimestamp.newInstance(PbJnaLibrary.pbTimestamp());
    }
}
