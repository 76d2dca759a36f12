package de.galberex.pb;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable ordered tree. Each entry sits at an address and holds either a string value or a nested {@link PbStore}.
 */
public final class PbStore {

    /**
     * Entries in the order they were first set; each value is a {@link String} or a {@link PbStore}
     */
    private final Map<PbStoreAddress, Object> entries;

    /**
     * Whether the entries sit at the addresses "0", "1", ... of an array
     */
    private final boolean array;

    private PbStore(final Builder builder) {
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(builder.entries));
        this.array = builder.array;
    }

    /**
     * Returns the number of entries
     *
     * @return the number of entries
     */
    public int length() {
        return this.entries.size();
    }

    /**
     * Returns the string value at an address
     *
     * @param address the address
     *
     * @return the value, empty if there is none or the entry there is a store
     */
    public PbOptional<String> getValue(final PbStoreAddress address) {
        PbArguments.checkNotNull(address, "address");
        final Object entry = this.entries.get(address);
        return PbOptional.ofNullable(entry instanceof String ? (String) entry : null);
    }

    /**
     * Returns the value at an address as {@code long}
     *
     * @param address the address
     *
     * @return the value, empty if there is none
     *
     * @throws PbRestorationException if the value is not a decimal {@code long}
     */
    public PbOptional<Long> getValueLong(final PbStoreAddress address) throws PbRestorationException {
        final PbOptional<String> value = this.getValue(address);
        if (!value.isPresent()) {
            return PbOptional.empty();
        }
        try {
            return PbOptional.ofNullable(Long.parseLong(value.get()));
        } catch (final NumberFormatException e) {
            throw new PbRestorationException("Value at '" + address + "' is not a long: " + value.get());
        }
    }

    /**
     * Returns the store at an address
     *
     * @param address the address
     *
     * @return the store, empty if there is none or the entry there is a value
     */
    public PbOptional<PbStore> getStore(final PbStoreAddress address) {
        PbArguments.checkNotNull(address, "address");
        final Object entry = this.entries.get(address);
        return PbOptional.ofNullable(entry instanceof PbStore ? (PbStore) entry : null);
    }

    /**
     * Returns the nested stores in order
     *
     * @return the nested stores
     */
    public List<PbStore> stores() {
        final List<PbStore> stores = new ArrayList<>();
        for (final Object entry : this.entries.values()) {
            if (entry instanceof PbStore) {
                stores.add((PbStore) entry);
            }
        }
        return stores;
    }

    /**
     * Returns a readable text of every entry, e.g. {@code {name=Eden, usage={init=0}}}, an array as
     * {@code [{...}, {...}]}.
     */
    @Override
    public String toString() {
        return this.array ? this.entries.values().toString() : this.entries.toString();
    }

    /**
     * Builder for {@link PbStore}. Setting an address again replaces that entry.
     */
    public static final class Builder {

        /**
         * Allocates a new {@link Builder} instance.
         *
         * @return the instance
         */
        public static Builder newInstance() {
            return new Builder(false);
        }

        /**
         * Allocates a new {@link Builder} instance for an array store, whose entries are appended.
         *
         * @return the instance
         */
        public static Builder newArrayInstance() {
            return new Builder(true);
        }

        private final LinkedHashMap<PbStoreAddress, Object> entries = new LinkedHashMap<>();

        private final boolean array;

        private Builder(final boolean array) {
            this.array = array;
        }

        /**
         * Sets a string value
         *
         * @param address the address
         * @param value   the value
         *
         * @return this builder to allow chained calls
         */
        public Builder setValue(final PbStoreAddress address, final String value) {
            PbArguments.checkNotNull(value, "value");
            return this.setEntry(address, value);
        }

        /**
         * Sets the text of an object as value
         *
         * @param address the address
         * @param value   the object
         *
         * @return this builder to allow chained calls
         */
        public Builder setValue(final String address, final Object value) {
            PbArguments.checkNotNull(value, "value");
            return this.setValue(PbStoreAddress.newInstance(address), value.toString());
        }

        /**
         * Sets a {@code long} value
         *
         * @param address the address
         * @param value   the value
         *
         * @return this builder to allow chained calls
         */
        public Builder setValueLong(final PbStoreAddress address, final long value) {
            return this.setValue(address, Long.toString(value));
        }

        /**
         * Sets a nested store
         *
         * @param address the address
         * @param store   the store
         *
         * @return this builder to allow chained calls
         */
        public Builder setStore(final PbStoreAddress address, final PbStore store) {
            PbArguments.checkNotNull(store, "store");
            return this.setEntry(address, store);
        }

        /**
         * Sets a nested store
         *
         * @param address the address
         * @param store   the store
         *
         * @return this builder to allow chained calls
         */
        public Builder setStore(final String address, final PbStore store) {
            return this.setStore(PbStoreAddress.newInstance(address), store);
        }

        /**
         * Appends a nested store at the next address "0", "1", ...
         *
         * @param store the store
         *
         * @return this builder to allow chained calls
         */
        public Builder appendStore(final PbStore store) {
            return this.setStore(PbStoreAddress.newInstance(Integer.toString(this.entries.size())), store);
        }

        private Builder setEntry(final PbStoreAddress address, final Object entry) {
            PbArguments.checkNotNull(address, "address");
            this.entries.put(address, entry);
            return this;
        }

        /**
         * Builds a new instance of {@link PbStore} with these entries.
         *
         * @return a new instance of {@link PbStore}
         */
        public PbStore build() {
            return new PbStore(this);
        }
    }
}
