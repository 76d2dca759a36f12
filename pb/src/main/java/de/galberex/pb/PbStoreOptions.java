package de.galberex.pb;

/**
 * Options to configure storing to a {@link PbStore}.
 */
public final class PbStoreOptions {

    /**
     * Options for storing an object to be stored.
     */
    public static final PbStoreOptions DEFAULT_INSTANCE = new PbStoreOptions();

    /**
     * Options for storing an object to build its text form.
     */
    public static final PbStoreOptions TO_STRING_INSTANCE = new PbStoreOptions();

    private PbStoreOptions() {
    }
}
