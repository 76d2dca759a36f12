package de.galberex.pb;

/**
 * Options to configure restoring from a {@link PbStore}.
 */
public final class PbRestoreOptions {

    /**
     * Options for restoring an object.
     */
    public static final PbRestoreOptions DEFAULT_INSTANCE = new PbRestoreOptions();

    private PbRestoreOptions() {
    }
}
