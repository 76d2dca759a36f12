package de.galberex.pb.exec;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;

/**
 * Immutable memory pool state.
 */
public final class PbExecMemoryPool implements PbToStoreConvertible {

    /**
     * Returns the default empty instance of {@link PbExecMemoryPool}.
     * 
     * @return the default empty instance
     */
    public static PbExecMemoryPool getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * Built from a fresh builder, so the default holds the empty name and the default usage for
     * both usage and peak usage. Creating that builder also initializes PbExecMemoryUsage, whose
     * default instance the builder fields start with.
     */
    private static final PbExecMemoryPool DEFAULT_INSTANCE = new PbExecMemoryPool(Builder.newInstance());

    /**
     * Deserializes a {@link PbExecMemoryPool} instance from a store.
     * 
     * @param store the source store to deserialize
     * @param options options to configure the deserialization
     * @return a {@link PbExecMemoryPool} instance with the values from the
     * store
     * @throws PbRestorationException if the store cannot be deserialized
     */
    public static PbExecMemoryPool restore(PbStore store, PbRestoreOptions options) throws PbRestorationException {
        return Builder.restore(store, options).build();
    }

    /**
     * The fields are copied from the builder as they are. The builder setters reject null, so none
     * of them can be null here, and store, hashCode and equals rely on that.
     */
    private PbExecMemoryPool(Builder builder) {
        PbArguments.checkNotNull(builder, "builder");
        this.name = builder.name;
        this.usage = builder.usage;
        this.peakUsage = builder.peakUsage;
    }

    /**
     * Returns the name of this memory pool.
     * <p/>
     * @return The name of this memory pool.
     */
    public String getName() {
        return name;
    }
    private final String name;

    /**
     * Gets the usage of this memory pool currently used in bytes.
     * 
     * @return the usage of this memory pool currently used in bytes
     */
    public PbExecMemoryUsage getUsage() {
        return usage;
    }
    private final PbExecMemoryUsage usage;

    /**
     * Gets the peak usage of this memory pool in bytes.
     * 
     * @return the peak usage of this memory pool in bytes
     */
    public PbExecMemoryUsage getPeakUsage() {
        return peakUsage;
    }
    private final PbExecMemoryUsage peakUsage;

    @Override
    public PbStore store(PbStoreOptions options) {
        PbArguments.checkNotNull(options, "options");
        PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        storeBuilder.setValue(Values.NAME.getAddress(), this.name);
        storeBuilder.setStore(Stores.USAGE.getAddress(), this.usage.store(options));
        storeBuilder.setStore(Stores.PEAK_USAGE.getAddress(), this.peakUsage.store(options));
        return storeBuilder.build();
    }

    /**
     * Creates a {@link Builder} from this {@link PbExecMemoryPool}.
     * <p/>
     * Modification does not effect this class due to the immutable design.
     * 
     * @return a new {@link Builder} instance, with all values copied from this
     * {@link PbExecMemoryPool} instance (similar to a clone)
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Builder class for {@link PbExecMemoryPool}.
     */
    public static final class Builder implements PbToStoreConvertible {

        /**
         * Allocates a new {@link Builder} instance with default values.
         * 
         * @return the instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Allocates a new {@link Builder} instance, filled with the values of a
         * {@link PbExecMemoryPool} source.
         * 
         * @param source the {@link PbExecMemoryPool} to copy from
         * @return a builder instance filled with the values from the source
         */
        public static Builder copyOf(PbExecMemoryPool source) {
            return new Builder(source);
        }

        /**
         * Deserializes a {@link Builder} instance from a store.
         * 
         * @param store the source store to deserialize
         * @param options options to configure the deserialization
         * @return a {@link Builder} instance with the values from the store
         * @throws PbRestorationException if the store cannot be deserialized
         */
        public static Builder restore(PbStore store, PbRestoreOptions options) throws PbRestorationException {
            PbArguments.checkNotNull(store, "store");
            PbArguments.checkNotNull(options, "options");
            Builder builder = Builder.newInstance();
            // Each field is optional in the store. An absent one keeps the builder default (empty
            // name, default usage) instead of failing, so a store written with fewer fields still
            // restores.
            PbOptional<String> name = store.getValue(Values.NAME.getAddress());
            if (name.isPresent()) {
                builder.setName(name.get());
            }
            PbOptional<PbStore> usage = store.getStore(Stores.USAGE.getAddress());
            if (usage.isPresent()) {
                // Nested usage stores are restored with the same options. A failure there
                // propagates from this method as PbRestorationException.
                builder.setUsage(PbExecMemoryUsage.restore(usage.get(), options));
            }
            PbOptional<PbStore> peakUsage = store.getStore(Stores.PEAK_USAGE.getAddress());
            if (peakUsage.isPresent()) {
                builder.setPeakUsage(PbExecMemoryUsage.restore(peakUsage.get(), options));
            }
            return builder;
        }

        private Builder() {
        }

        /**
         * References are shared with the source rather than copied. That is enough because the
         * name is a String and the usages are immutable.
         */
        private Builder(PbExecMemoryPool source) {
            PbArguments.checkNotNull(source, "source");
            this.name = source.name;
            this.usage = source.usage;
            this.peakUsage = source.peakUsage;
        }

        /**
         * Returns the name of this memory pool.
         * 
         * @return The name of this memory pool.
         */
        public String getName() {
            return name;
        }
        private String name = "";

        /**
         * Sets the name of this memory pool.
         * 
         * @param name the name to set
         * @return this builder to allow chained calls
         */
        public Builder setName(String name) {
            PbArguments.checkNotNull(name, "name");
            this.name = name;
            return this;
        }

        /**
         * Gets the usage of this memory pool currently used in bytes.
         * 
         * @return the usage of this memory pool currently used in bytes
         */
        public PbExecMemoryUsage getUsage() {
            return usage;
        }
        private PbExecMemoryUsage usage = PbExecMemoryUsage.getDefaultInstance();

        /**
         * Sets the usage of this memory pool currently used in bytes.
         * 
         * @param usage the usage to set
         * @return this builder to allow chained calls
         */
        public Builder setUsage(PbExecMemoryUsage usage) {
            PbArguments.checkNotNull(usage, "usage");
            this.usage = usage;
            return this;
        }

        /**
         * Gets the peak usage of this memory pool in bytes.
         * 
         * @return the peak usage of this memory pool in bytes
         */
        public PbExecMemoryUsage getPeakUsage() {
            return peakUsage;
        }
        private PbExecMemoryUsage peakUsage = PbExecMemoryUsage.getDefaultInstance();

        /**
         * Sets the peak usage of this memory pool in bytes.
         * 
         * @param peakUsage the peakUsage to set
         * @return this builder to allow chained calls
         */
        public Builder setPeakUsage(PbExecMemoryUsage peakUsage) {
            PbArguments.checkNotNull(peakUsage, "peakUsage");
            this.peakUsage = peakUsage;
            return this;
        }

        /**
         * Builds a new instance of {@link PbExecMemoryPool} with these values.
         * 
         * @return a new instance of {@link PbExecMemoryPool}
         */
        public PbExecMemoryPool build() {
            return new PbExecMemoryPool(this);
        }

        @Override
        public PbStore store(PbStoreOptions options) {
            return build().store(options);
        }

        /**
         * Hash and equality of a builder follow the value it would build, so the hash changes
         * whenever a setter is called. A builder must not serve as a hash key while it is
         * modified. Each call builds a new instance, so nothing is cached here.
         */
        @Override
        public int hashCode() {
            return build().hashCode();
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            } else if (!(obj instanceof Builder)) {
                return false;
            }
            Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return this.build().toString();
        }
    }

    /**
     * Addresses of plain values. The address string is the key that store writes and restore
     * reads, so renaming it breaks reading stores written before.
     */
    private enum Values implements PbStoreField {

        NAME("name");
        private final PbStoreAddress address;

        private Values(String address) {
            PbArguments.checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }
    }

    /**
     * Addresses of nested sub-stores. These are written with setStore and read with getStore,
     * which is why they are kept apart from Values.
     */
    private enum Stores implements PbStoreField {

        USAGE("usage"),
        PEAK_USAGE("peakUsage");
        private final PbStoreAddress address;

        private Stores(String address) {
            PbArguments.checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }
    }
    /**
     * Cached hash, where 0 means not computed yet. A value that truly hashes to 0 is recomputed on
     * every call and still comes out right. Racing threads compute the same int, so an
     * unsynchronized write stores the same result.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            // Expanded, the result is 29791 + 961*hash(name) + 31*hash(usage) + hash(peakUsage),
            // wrapping on int overflow. The field order is part of the value.
            final int prime = 31;
            result = 1;
            result = prime * result + name.hashCode();
            result = prime * result + usage.hashCode();
            result = prime * result + peakUsage.hashCode();
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PbExecMemoryPool)) {
            return false;
        }
        PbExecMemoryPool other = (PbExecMemoryPool) obj;
        // A mismatch proves inequality only when both hashes are already cached. An uncached 0 on
        // either side never takes this shortcut, and the fields decide.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        } else if (!this.name.equals(other.name)) {
            return false;
        } else if (!this.usage.equals(other.usage)) {
            return false;
        } else if (!this.peakUsage.equals(other.peakUsage)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text is the store built with the to-string options, so it uses the same field names
        // as the serialized form.
        return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
    }
}
