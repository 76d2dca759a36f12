package de.galberex.pb;

/**
 * Something that can be stored to a {@link PbStore}.
 */
public interface PbToStoreConvertible {

    /**
     * Serializes this object to a {@link PbStore}.
     *
     * @param options options to configure the serialization
     *
     * @return the store
     */
    PbStore store(PbStoreOptions options);
}
