package de.galberex.pb;

/**
 * A field of a stored object, found in the {@link PbStore} at its address.
 */
public interface PbStoreField {

    /**
     * Returns the address of the field.
     *
     * @return the address
     */
    PbStoreAddress getAddress();
}
