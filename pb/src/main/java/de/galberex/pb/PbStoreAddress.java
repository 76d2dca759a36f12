package de.galberex.pb;

/**
 * Immutable address of an entry in a {@link PbStore}.
 */
public final class PbStoreAddress {

    /**
     * Creates and returns a new instance
     *
     * @param address the address text
     *
     * @return new instance
     */
    public static PbStoreAddress newInstance(final String address) {
        PbArguments.checkNotNull(address, "address");
        return new PbStoreAddress(address);
    }

    private final String address;

    private PbStoreAddress(final String address) {
        this.address = address;
    }

    @Override
    public int hashCode() {
        return this.address.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        return obj instanceof PbStoreAddress && this.address.equals(((PbStoreAddress) obj).address);
    }

    @Override
    public String toString() {
        return this.address;
    }
}
