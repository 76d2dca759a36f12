package de.galberex.pb;

/**
 * Static utilities for {@code long} values.
 */
public final class PbLongs {

    private PbLongs() {
    }

    /**
     * Returns a hash code for a {@code long} value, folding its upper and lower halves.
     *
     * @param value the value
     *
     * @return the hash code
     */
    public static int hashCode(final long value) {
        return (int) (value ^ (value >>> 32));
    }
}
