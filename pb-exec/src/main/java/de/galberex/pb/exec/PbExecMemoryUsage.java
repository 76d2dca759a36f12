package de.galberex.pb.exec;

import com.google.common.annotations.GwtIncompatible;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbLongs;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreAddress;
import de.galberex.pb.PbStoreField;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;

import java.lang.management.MemoryUsage;

/**
 * Immutable memory usage state.
 */
public final class PbExecMemoryUsage implements PbToStoreConvertible {

    /**
     * Returns the default empty instance of {@link PbExecMemoryUsage}.
     * 
     * @return the default empty instance
     */
    public static PbExecMemoryUsage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }
    /**
     * A fresh builder leaves all four values at 0. The default instance therefore reports 0 for
     * init and max, not the -1 that MemoryUsage uses for undefined.
     */
    private static final PbExecMemoryUsage DEFAULT_INSTANCE = new PbExecMemoryUsage(Builder.newInstance());

    /**
     * Creates a {@link PbExecMemoryUsage} instance, filled with the values from
     * a {@link java.lang.management.MemoryUsage} source.
     * 
     * @param memoryUsage the {@link java.lang.management.MemoryUsage} instance
     * to copy from
     * @return a {@link PbExecMemoryUsage} instance with the values from the
     * source
     */
    @GwtIncompatible
    public static PbExecMemoryUsage copyOf(MemoryUsage memoryUsage) {
        // java.lang.management is not available under GWT, which is why this method carries
        // GwtIncompatible.
        PbArguments.checkNotNull(memoryUsage, "memoryUsage");
        // Each value is taken over unchanged. A -1 for init or max is kept as is, so the
        // "undefined" marker survives storing and restoring.
        return Builder.newInstance()
            .setInit(memoryUsage.getInit())
            .setUsed(memoryUsage.getUsed())
            .setCommitted(memoryUsage.getCommitted())
            .setMax(memoryUsage.getMax())
            .build();
    }

    /**
     * Deserializes a {@link PbExecMemoryUsage} instance from a store.
     * 
     * @param store the source store to deserialize
     * @param options options to configure the deserialization
     * @return a {@link PbExecMemoryUsage} instance with the values from the
     * store
     * @throws PbRestorationException if the store cannot be deserialized
     */
    public static PbExecMemoryUsage restore(PbStore store, PbRestoreOptions options) throws PbRestorationException {
        return Builder.restore(store, options).build();
    }

    /**
     * The four values are copied without range checks. Negative values, or used above committed,
     * are accepted as given.
     */
    private PbExecMemoryUsage(Builder builder) {
        PbArguments.checkNotNull(builder, "builder");
        this.init = builder.init;
        this.used = builder.used;
        this.committed = builder.committed;
        this.max = builder.max;
    }

    /**
     * Returns the initial amount of memory (in bytes) that the Java virtual
     * machine requests from the operating system for memory management during
     * startup. The Java virtual machine may request additional memory from the
     * operating system and may also release memory to the system over time. The
     * value of init may be undefined.
     * <p/>
     * @return The initial size of memory in bytes; -1 if undefined.
     */
    public long getInit() {
        return init;
    }
    private final long init;

    /**
     * Returns the amount of used memory (in bytes). Note that an observable gap
     * usually exists between the total amount of used memory, including all
     * object memory being referenced including unreachable objects, and the
     * amount of memory determined to be reachable or potentially reachable by
     * the memory manager of the Java runtime system. The amount of reachable or
     * potentially reachable memory may change during the course of program
     * execution as a result of both allocation and garbage collection.
     * <p/>
     * @return The amount of used memory in bytes.
     */
    public long getUsed() {
        return used;
    }
    private final long used;

    /**
     * Returns the amount of memory (in bytes) that is guaranteed to be
     * available for use by the Java virtual machine. The amount of committed
     * memory may change over time (increase or decrease). The Java virtual
     * machine may release memory to the system and committed could be less than
     * init. committed will always be greater than or equal to used.
     * <p/>
     * @return The amount of committed memory in bytes.
     */
    public long getCommitted() {
        return committed;
    }
    private final long committed;

    /**
     * Returns the maximum amount of memory (in bytes) that can be used for
     * memory management. This method returns -1 if the maximum memory size is
     * undefined.
     * <p/>
     * This amount of memory is not guaranteed to be available for use by the
     * Java virtual machine if it is greater than committed. An
     * java.lang.OutOfMemoryError will be thrown if an attempt is made to
     * increase the virtual memory beyond max.
     * <p/>
     * <p/>
     * The value of max might change over time.
     * <p/>
     * @return The maximum amount of memory in bytes; -1 if undefined.
     */
    public long getMax() {
        return max;
    }
    private final long max;

    @Override
    public PbStore store(PbStoreOptions options) {
        PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        // All four values are always written, including 0 and -1, so a restored instance matches
        // the stored one field by field.
        storeBuilder.setValueLong(Values.INIT.getAddress(), this.init);
        storeBuilder.setValueLong(Values.USED.getAddress(), this.used);
        storeBuilder.setValueLong(Values.COMMITTED.getAddress(), this.committed);
        storeBuilder.setValueLong(Values.MAX.getAddress(), this.max);
        return storeBuilder.build();
    }

    /**
     * Creates a {@link Builder} from this {@link PbExecMemoryUsage}.
     * <p/>
     * Modification does not effect this class due to the immutable design.
     * 
     * @return a new {@link Builder} instance, with all values copied from this
     * {@link PbExecMemoryUsage} instance (similar to a clone)
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    /**
     * Builder class for {@link PbExecMemoryUsage}.
     */
    public static final class Builder implements PbToStoreConvertible {

        /**
         * Allocates a new {@link Builder} instance.
         * 
         * @return the instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Allocates a new {@link Builder} instance, filled with the values of a
         * {@link PbExecMemoryUsage} source.
         * 
         * @param source the {@link PbExecMemoryUsage} to copy from
         * @return a builder instance filled with the values from the source
         */
        public static Builder copyOf(PbExecMemoryUsage source) {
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
            // An absent value keeps the builder default of 0, not -1. A store without "max"
            // therefore restores as a maximum of 0 bytes rather than an undefined one.
            PbOptional<Long> init = store.getValueLong(Values.INIT.getAddress());
            if (init.isPresent()) {
                builder.setInit(init.get());
            }
            PbOptional<Long> used = store.getValueLong(Values.USED.getAddress());
            if (used.isPresent()) {
                builder.setUsed(used.get());
            }
            PbOptional<Long> committed = store.getValueLong(Values.COMMITTED.getAddress());
            if (committed.isPresent()) {
                builder.setCommitted(committed.get());
            }
            PbOptional<Long> max = store.getValueLong(Values.MAX.getAddress());
            if (max.isPresent()) {
                builder.setMax(max.get());
            }
            return builder;
        }

        private Builder() {
        }

        /**
         * Plain long copies, so the new builder is independent of the source.
         */
        private Builder(PbExecMemoryUsage source) {
            PbArguments.checkNotNull(source, "source");
            this.init = source.init;
            this.used = source.used;
            this.committed = source.committed;
            this.max = source.max;
        }

        /**
         * Returns the initial amount of memory (in bytes) that the Java virtual
         * machine requests from the operating system for memory management
         * during startup. The Java virtual machine may request additional
         * memory from the operating system and may also release memory to the
         * system over time. The value of init may be undefined.
         * 
         * @return the init The initial size of memory in bytes; -1 if
         * undefined.
         */
        public long getInit() {
            return init;
        }
        /**
         * Builder fields start at 0 by Java default. That is what newInstance, and a restore from
         * an empty store, yield.
         */
        private long init;

        /**
         * Sets the initial amount of memory (in bytes) that the Java virtual
         * machine requests from the operating system for memory management
         * during startup. The Java virtual machine may request additional
         * memory from the operating system and may also release memory to the
         * system over time. The value of init may be undefined.
         * 
         * @param init the init to set
         * @return this builder to allow chained calls
         */
        public Builder setInit(long init) {
            this.init = init;
            return this;
        }

        /**
         * Returns the amount of used memory (in bytes). Note that an observable
         * gap usually exists between the total amount of used memory, including
         * all object memory being referenced including unreachable objects, and
         * the amount of memory determined to be reachable or potentially
         * reachable by the memory manager of the Java runtime system. The
         * amount of reachable or potentially reachable memory may change during
         * the course of program execution as a result of both allocation and
         * garbage collection.
         * 
         * @return the used The amount of used memory in bytes.
         */
        public long getUsed() {
            return used;
        }
        private long used;

        /**
         * Sets the amount of used memory (in bytes). Note that an observable
         * gap usually exists between the total amount of used memory, including
         * all object memory being referenced including unreachable objects, and
         * the amount of memory determined to be reachable or potentially
         * reachable by the memory manager of the Java runtime system. The
         * amount of reachable or potentially reachable memory may change during
         * the course of program execution as a result of both allocation and
         * garbage collection.
         * 
         * @param used the used to set
         * @return this builder to allow chained calls
         */
        public Builder setUsed(long used) {
            this.used = used;
            return this;
        }

        /**
         * Returns the amount of memory (in bytes) that is guaranteed to be
         * available for use by the Java virtual machine. The amount of
         * committed memory may change over time (increase or decrease). The
         * Java virtual machine may release memory to the system and committed
         * could be less than init. committed will always be greater than or
         * equal to used.
         * 
         * @return the committed The amount of committed memory in bytes.
         */
        public long getCommitted() {
            return committed;
        }
        private long committed;

        /**
         * Sets the amount of memory (in bytes) that is guaranteed to be
         * available for use by the Java virtual machine. The amount of
         * committed memory may change over time (increase or decrease). The
         * Java virtual machine may release memory to the system and committed
         * could be less than init. committed will always be greater than or
         * equal to used.
         * 
         * @param committed the committed to set
         * @return this builder to allow chained calls
         */
        public Builder setCommitted(long committed) {
            this.committed = committed;
            return this;
        }

        /**
         * Returns the maximum amount of memory (in bytes) that can be used for
         * memory management. This method returns -1 if the maximum memory size
         * is undefined.
         * <p/>
         * This amount of memory is not guaranteed to be available for use by
         * the Java virtual machine if it is greater than committed. An
         * java.lang.OutOfMemoryError will be thrown if an attempt is made to
         * increase the virtual memory beyond max.
         * <p/>
         * <p/>
         * The value of max might change over time.
         * 
         * @return the max The maximum amount of memory in bytes; -1 if
         * undefined.
         */
        public long getMax() {
            return max;
        }
        private long max;

        /**
         * Sets the maximum amount of memory (in bytes) that can be used for
         * memory management. This method returns -1 if the maximum memory size
         * is undefined.
         * <p/>
         * This amount of memory is not guaranteed to be available for use by
         * the Java virtual machine if it is greater than committed. An
         * java.lang.OutOfMemoryError will be thrown if an attempt is made to
         * increase the virtual memory beyond max.
         * <p/>
         * <p/>
         * The value of max might change over time.
         * 
         * @param max the max to set
         * @return this builder to allow chained calls
         */
        public Builder setMax(long max) {
            this.max = max;
            return this;
        }

        /**
         * Builds a new instance of {@link PbExecMemoryUsage} with these values.
         * 
         * @return a new instance of {@link PbExecMemoryUsage}
         */
        public PbExecMemoryUsage build() {
            return new PbExecMemoryUsage(this);
        }

        @Override
        public PbStore store(PbStoreOptions options) {
            return build().store(options);
        }

        /**
         * Hash and equality follow the built value, so calling a setter changes the hash. The
         * builder is not stable as a key in hash-based collections while it is modified.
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
     * The address strings are the keys in stored data. Renaming one makes stores written before
     * restore that field as 0.
     */
    private enum Values implements PbStoreField {

        INIT("init"),
        USED("used"),
        COMMITTED("committed"),
        MAX("max");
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
     * Cached hash, where 0 means not computed yet, so a value hashing to 0 is recomputed on each
     * call. Racing threads compute the same int, so an unsynchronized write stores the same
     * result.
     */
    private int hash;

    @Override
    public int hashCode() {
        int result = hash;
        if (result == 0) {
            // Expanded, the result is 923521 + 29791*h(init) + 961*h(used) + 31*h(committed) +
            // h(max), with h being PbLongs.hashCode and int overflow wrapping. Swapping two fields
            // changes the hash.
            final int prime = 31;
            result = 1;
            result = prime * result + PbLongs.hashCode(init);
            result = prime * result + PbLongs.hashCode(used);
            result = prime * result + PbLongs.hashCode(committed);
            result = prime * result + PbLongs.hashCode(max);
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof PbExecMemoryUsage)) {
            return false;
        }
        PbExecMemoryUsage other = (PbExecMemoryUsage) obj;
        // Two differing cached hashes prove inequality early. When either side is still 0, the
        // field comparisons decide.
        if (this.hash != 0 && other.hash != 0 && this.hash != other.hash) {
            return false;
        } else if (this.init != other.init) {
            return false;
        } else if (this.used != other.used) {
            return false;
        } else if (this.committed != other.committed) {
            return false;
        } else if (this.max != other.max) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Same text as the store under the to-string options.
        return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
    }

}
