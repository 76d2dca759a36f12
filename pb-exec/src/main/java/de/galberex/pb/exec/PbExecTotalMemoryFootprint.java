/*
 * Holds an immutable snapshot of memory figures: a process usage number, heap and non-heap usage,
 * a list of memory pools and a pending-finalization count. Instances are made only through the
 * nested Builder, either from scratch, by copying an instance, or by restoring from a PbStore.
 * Conversion to and from PbStore uses fixed keys from two private enums, one for plain long
 * entries and one for nested stores. Equality and hashing cover all five fields. The builder
 * answers store, equality, hashing and text by building a fresh instance first.
 */
package de.galberex.pb.exec;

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

public final class PbExecTotalMemoryFootprint implements PbToStoreConvertible {

    /**
     * Built from an untouched builder, so both longs are zero, both usages are PbExecMemoryUsage
     * default instances and the pool list is the empty instance.
     */
    private static final PbExecTotalMemoryFootprint DEFAULT_INSTANCE = new PbExecTotalMemoryFootprint(Builder.newInstance());

    private final long processMemoryUsage;
    private final PbExecMemoryUsage heapMemoryUsage;
    private final PbExecMemoryUsage nonHeapMemoryUsage;
    private final PbExecMemoryPoolList memoryPools;
    private final long objectPendingFinalizationCount;
    /**
     * Lazily filled hash cache where 0 means not yet computed, so a snapshot whose real hash is 0
     * is recomputed on every call.
     */
    private int hash;

    public static PbExecTotalMemoryFootprint getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static PbExecTotalMemoryFootprint restore(final PbStore store, final PbRestoreOptions options) throws PbRestorationException {
        // Entries absent from the store keep the builder's initial values rather than failing.
        return Builder.restore(store, options).build();
    }

    /**
     * References are copied as they are, not deep-copied. The builder's setters reject null, so
     * each reference is either a builder initial value or a checked argument.
     */
    private PbExecTotalMemoryFootprint(final Builder builder) {
        PbArguments.checkNotNull(builder, "builder");
        this.processMemoryUsage = builder.processMemoryUsage;
        this.heapMemoryUsage = builder.heapMemoryUsage;
        this.nonHeapMemoryUsage = builder.nonHeapMemoryUsage;
        this.memoryPools = builder.memoryPools;
        this.objectPendingFinalizationCount = builder.objectPendingFinalizationCount;
    }

    public long getProcessMemoryUsage() {
        return processMemoryUsage;
    }

    public PbExecMemoryUsage getHeapMemoryUsage() {
        return heapMemoryUsage;
    }

    public PbExecMemoryUsage getNonHeapMemoryUsage() {
        return nonHeapMemoryUsage;
    }

    public PbExecMemoryPoolList getMemoryPools() {
        return memoryPools;
    }

    public long getObjectPendingFinalizationCount() {
        return objectPendingFinalizationCount;
    }

    @Override
    public PbStore store(final PbStoreOptions options) {
        PbArguments.checkNotNull(options, "options");
        final PbStore.Builder storeBuilder = PbStore.Builder.newInstance();
        storeBuilder.setValueLong(Values.PROCESS_MEMORY_USAGE.getAddress(), processMemoryUsage);
        storeBuilder.setStore(Stores.HEAP_MEMORY_USAGE.getAddress(), heapMemoryUsage.store(options));
        storeBuilder.setStore(Stores.NON_HEAP_MEMORY_USAGE.getAddress(), nonHeapMemoryUsage.store(options));
        storeBuilder.setStore(Stores.MEMORY_POOLS.getAddress(), memoryPools.store(options));
        storeBuilder.setValueLong(Values.OBJECT_PENDING_FINALIZATION_COUNT.getAddress(), objectPendingFinalizationCount);
        return storeBuilder.build();
    }

    /**
     * The new builder shares this instance's member objects; later setter calls replace references
     * and never alter this instance.
     */
    public Builder newBuilder() {
        return Builder.copyOf(this);
    }

    @Override
    public int hashCode() {
        // Starts from 1 and folds each field in turn as 31 * result + fieldHash, in declaration
        // order. With all five field hashes equal to 0, the result is 31^5 = 28629151. Reordering
        // the steps changes every hash value.
        int result = hash;
        if (result == 0) {
            int prime = 31;
            result = 1;
            result = prime * result + PbLongs.hashCode(processMemoryUsage);
            result = prime * result + heapMemoryUsage.hashCode();
            result = prime * result + nonHeapMemoryUsage.hashCode();
            result = prime * result + memoryPools.hashCode();
            result = prime * result + PbLongs.hashCode(objectPendingFinalizationCount);
            hash = result;
        }
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PbExecTotalMemoryFootprint)) {
            return false;
        }
        final PbExecTotalMemoryFootprint other = (PbExecTotalMemoryFootprint) obj;
        // If both hashes are already cached and differ, the objects cannot be equal, so the
        // field-by-field comparison is skipped. This depends on hashCode covering the same fields
        // that equals compares.
        if (hash != 0 && other.hash != 0 && hash != other.hash) {
            return false;
        }
        // Longs are compared with !=, while object members use their own equals; an unequal field
        // returns false at once.
        if (processMemoryUsage != other.processMemoryUsage) {
            return false;
        }
        if (!heapMemoryUsage.equals(other.heapMemoryUsage)) {
            return false;
        }
        if (!nonHeapMemoryUsage.equals(other.nonHeapMemoryUsage)) {
            return false;
        }
        if (!memoryPools.equals(other.memoryPools)) {
            return false;
        }
        if (objectPendingFinalizationCount != other.objectPendingFinalizationCount) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // The text form is the string of the store written with the dedicated to-string options,
        // so it shows the same keys as the stored form.
        return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
    }

    public static final class Builder implements PbToStoreConvertible {

        public static Builder newInstance() {
            return new Builder();
        }

        public static Builder copyOf(final PbExecTotalMemoryFootprint source) {
            return new Builder(source);
        }

        /**
         * Each of the five keys is looked up independently in the store. A nested entry is handed
         * to that member type's restore with the same options, and any PbRestorationException it
         * throws propagates out of this method.
         */
        public static Builder restore(final PbStore store, final PbRestoreOptions options) throws PbRestorationException {
            PbArguments.checkNotNull(store, "store");
            PbArguments.checkNotNull(options, "options");
            final Builder builder = Builder.newInstance();
            final PbOptional<Long> processMemoryUsage = store.getValueLong(Values.PROCESS_MEMORY_USAGE.getAddress());
            if (processMemoryUsage.isPresent()) {
                builder.setProcessMemoryUsage(processMemoryUsage.get());
            }
            final PbOptional<PbStore> heapMemoryUsage = store.getStore(Stores.HEAP_MEMORY_USAGE.getAddress());
            if (heapMemoryUsage.isPresent()) {
                builder.setHeapMemoryUsage(PbExecMemoryUsage.restore(heapMemoryUsage.get(), options));
            }
            final PbOptional<PbStore> nonHeapMemoryUsage = store.getStore(Stores.NON_HEAP_MEMORY_USAGE.getAddress());
            if (nonHeapMemoryUsage.isPresent()) {
                builder.setNonHeapMemoryUsage(PbExecMemoryUsage.restore(nonHeapMemoryUsage.get(), options));
            }
            final PbOptional<PbStore> memoryPools = store.getStore(Stores.MEMORY_POOLS.getAddress());
            if (memoryPools.isPresent()) {
                builder.setMemoryPools(PbExecMemoryPoolList.restore(memoryPools.get(), options));
            }
            final PbOptional<Long> objectPendingFinalizationCount = store.getValueLong(Values.OBJECT_PENDING_FINALIZATION_COUNT.getAddress());
            if (objectPendingFinalizationCount.isPresent()) {
                builder.setObjectPendingFinalizationCount(objectPendingFinalizationCount.get());
            }
            return builder;
        }

        /**
         * Initial values match the default instance: zero for both longs, default usage instances
         * and the empty pool list.
         */
        private long processMemoryUsage;
        private PbExecMemoryUsage heapMemoryUsage = PbExecMemoryUsage.getDefaultInstance();
        private PbExecMemoryUsage nonHeapMemoryUsage = PbExecMemoryUsage.getDefaultInstance();
        private PbExecMemoryPoolList memoryPools = PbExecMemoryPoolList.getEmptyInstance();
        private long objectPendingFinalizationCount;

        private Builder() {
        }

        private Builder(final PbExecTotalMemoryFootprint source) {
            PbArguments.checkNotNull(source, "source");
            this.processMemoryUsage = source.processMemoryUsage;
            this.heapMemoryUsage = source.heapMemoryUsage;
            this.nonHeapMemoryUsage = source.nonHeapMemoryUsage;
            this.memoryPools = source.memoryPools;
            this.objectPendingFinalizationCount = source.objectPendingFinalizationCount;
        }

        public long getProcessMemoryUsage() {
            return processMemoryUsage;
        }

        /**
         * Any long is accepted with no range check, including negative values.
         */
        public Builder setProcessMemoryUsage(final long processMemoryUsage) {
            this.processMemoryUsage = processMemoryUsage;
            return this;
        }

        public PbExecMemoryUsage getHeapMemoryUsage() {
            return heapMemoryUsage;
        }

        /**
         * Null is rejected here so that build never copies a null member into an instance, whose
         * hashCode and equals dereference these fields.
         */
        public Builder setHeapMemoryUsage(final PbExecMemoryUsage heapMemoryUsage) {
            PbArguments.checkNotNull(heapMemoryUsage, "heapMemoryUsage");
            this.heapMemoryUsage = heapMemoryUsage;
            return this;
        }

        public PbExecMemoryUsage getNonHeapMemoryUsage() {
            return nonHeapMemoryUsage;
        }

        public Builder setNonHeapMemoryUsage(final PbExecMemoryUsage nonHeapMemoryUsage) {
            PbArguments.checkNotNull(nonHeapMemoryUsage, "nonHeapMemoryUsage");
            this.nonHeapMemoryUsage = nonHeapMemoryUsage;
            return this;
        }

        public PbExecMemoryPoolList getMemoryPools() {
            return memoryPools;
        }

        public Builder setMemoryPools(final PbExecMemoryPoolList memoryPools) {
            PbArguments.checkNotNull(memoryPools, "memoryPools");
            this.memoryPools = memoryPools;
            return this;
        }

        public long getObjectPendingFinalizationCount() {
            return objectPendingFinalizationCount;
        }

        /**
         * Like the process usage, this count is stored without validation.
         */
        public Builder setObjectPendingFinalizationCount(final long objectPendingFinalizationCount) {
            this.objectPendingFinalizationCount = objectPendingFinalizationCount;
            return this;
        }

        /**
         * Each call yields a new instance, so later setter calls do not affect instances already
         * built.
         */
        public PbExecTotalMemoryFootprint build() {
            return new PbExecTotalMemoryFootprint(this);
        }

        @Override
        public PbStore store(final PbStoreOptions options) {
            // Builds a throwaway instance on every call, so the stored form always reflects the
            // builder's current values.
            return build().store(options);
        }

        @Override
        public int hashCode() {
            // Not cached: the hash follows the current values and changes after any setter. A
            // builder kept in a hash-based collection becomes unreachable there once it is
            // modified.
            return build().hashCode();
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            // A builder equals only another builder with the same field values, never a built
            // instance holding those values.
            if (!(obj instanceof Builder)) {
                return false;
            }
            final Builder other = (Builder) obj;
            return build().equals(other.build());
        }

        @Override
        public String toString() {
            return build().toString();
        }

    }

    /**
     * Key names for the two plain long entries. The address strings are the keys written into and
     * read from the store, so renaming one makes previously stored data restore that field as
     * zero.
     */
    private enum Values implements PbStoreField {

        PROCESS_MEMORY_USAGE("processMemoryUsage"),
        OBJECT_PENDING_FINALIZATION_COUNT("objectPendingFinalizationCount");

        private final PbStoreAddress address;

        private Values(final String address) {
            PbArguments.checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }

    }

    /**
     * Key names for the three nested sub-stores. An absent key makes restore keep the builder's
     * initial value for that member.
     */
    private enum Stores implements PbStoreField {

        HEAP_MEMORY_USAGE("heapMemoryUsage"),
        NON_HEAP_MEMORY_USAGE("nonHeapMemoryUsage"),
        MEMORY_POOLS("memoryPools");

        private final PbStoreAddress address;

        private Stores(final String address) {
            PbArguments.checkNotNull(address, "address");
            this.address = PbStoreAddress.newInstance(address);
        }

        @Override
        public PbStoreAddress getAddress() {
            return address;
        }

    }

}
