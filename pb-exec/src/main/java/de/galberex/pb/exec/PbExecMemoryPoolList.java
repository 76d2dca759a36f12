package de.galberex.pb.exec;

import com.google.common.collect.ImmutableList;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbRestorationException;
import de.galberex.pb.PbRestoreOptions;
import de.galberex.pb.PbStore;
import de.galberex.pb.PbStoreOptions;
import de.galberex.pb.PbToStoreConvertible;
import de.galberex.pb.lists.PbBaseArrayList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * An immutable list of values of the type {@link PbExecMemoryPool}.
 */
public final class PbExecMemoryPoolList
    extends PbBaseArrayList<PbExecMemoryPool, PbExecMemoryPoolList.Builder, PbExecMemoryPoolList>
    implements PbToStoreConvertible {

    /**
     * Returns the empty instance of {@link PbExecMemoryPoolList}.
     * 
     * @return the empty instance
     */
    public static PbExecMemoryPoolList getEmptyInstance() {
        return EMPTY_INSTANCE;
    }
    /**
     * Shared empty instance. of and copyOf return it for empty input, so every empty list they
     * produce is this same object.
     */
    private static final PbExecMemoryPoolList EMPTY_INSTANCE = new PbExecMemoryPoolList(ImmutableList.<PbExecMemoryPool> of());

    /**
     * Returns the immutable list with the provided {@link PbExecMemoryPool}
     * items.
     * 
     * @param elements the elements to create the list with
     * @return the list with the given elements
     */
    public static PbExecMemoryPoolList of(PbExecMemoryPool... elements) {
        PbArguments.checkNotNull(elements, "elements");
        if (elements.length == 0) {
            return getEmptyInstance();
        }
        // Guava's ImmutableList.copyOf copies the array, so later changes to the caller's array do
        // not reach the list. It throws NullPointerException for a null element.
        return new PbExecMemoryPoolList(ImmutableList.copyOf(elements));
    }

    /**
     * Returns the immutable list, filled with the values from the given source
     * collection.
     * 
     * @param collection the source collection to copy from
     * @return the list with the elements from the collection
     */
    public static PbExecMemoryPoolList copyOf(Collection<PbExecMemoryPool> collection) {
        PbArguments.checkNotNull(collection, "collection");
        if (collection.isEmpty()) {
            return getEmptyInstance();
        }
        return new PbExecMemoryPoolList(ImmutableList.copyOf(collection));
    }

    /**
     * Deserializes a {@link PbExecMemoryPoolList} instance from a store.
     * 
     * @param store the source store to deserialize
     * @param options options to configure the deserialization
     * @return a {@link PbExecMemoryPoolList} instance with the values from the
     * store
     * @throws PbRestorationException if the store cannot be deserialized
     */
    public static PbExecMemoryPoolList restore(PbStore store, PbRestoreOptions options) throws PbRestorationException {
        return Builder.restore(store, options).build();
    }

    private PbExecMemoryPoolList(ImmutableList<PbExecMemoryPool> list) {
        super(list);
    }

    @Override
    public PbStore store(PbStoreOptions options) {
        // Elements are appended in list order into an array store, and restore reads them back in
        // the same order.
        PbStore.Builder storeBuilder = PbStore.Builder.newArrayInstance();
        for (PbExecMemoryPool element : this.list) {
            storeBuilder.appendStore(element.store(options));
        }
        return storeBuilder.build();
    }

    /**
     * Gets the list as a new array with all values.
     * 
     * @return an array with all values
     */
    @Override
    public PbExecMemoryPool[] toArray() {
        // The target array is sized exactly to the list, so it has no trailing nulls. A new array
        // is returned on every call.
        return this.list.toArray(new PbExecMemoryPool[this.size()]);
    }

    @Override
    public String toString() {
        return store(PbStoreOptions.TO_STRING_INSTANCE).toString();
    }

    @Override
    protected PbExecMemoryPoolList copyOfImpl(List<PbExecMemoryPool> list) {
        // Unlike copyOf, this always creates a new instance, also for an empty list.
        return new PbExecMemoryPoolList(ImmutableList.copyOf(list));
    }

    @Override
    protected Builder copyToBuilderImpl(ImmutableList<PbExecMemoryPool> list) {
        return new Builder(list);
    }

    /**
     * Builder to create lists with the type {@link PbExecMemoryPool}.
     */
    public static final class Builder
        extends PbBaseArrayList.Builder<PbExecMemoryPool, PbExecMemoryPoolList, Builder> {

        /**
         * Allocates a new {@link Builder} instance.
         * 
         * @return the instance
         */
        public static Builder newInstance() {
            return new Builder();
        }

        /**
         * Allocates a new {@link Builder} instance with the given initial size.
         * 
         * @param initialCapacity the number of elements to memorize before the
         * first expansion
         * @return the builder instance
         */
        public static Builder newInstance(int initialCapacity) {
            return new Builder(initialCapacity);
        }

        /**
         * Allocates a new {@link Builder} instance with values from the given
         * source collection.
         * 
         * @param collection the collection to copy values from
         * @return the builder instance
         */
        public static Builder copyOf(Collection<PbExecMemoryPool> collection) {
            return new Builder(collection);
        }

        /**
         * Allocates a new {@link Builder} instance with values from the given
         * source list.
         * 
         * @param source the list to copy values from
         * @return the builder instance
         */
        public static Builder copyOf(PbExecMemoryPoolList source) {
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
            // The builder is presized to the number of entries in the store. Options are checked
            // only inside each element's restore, so they are not examined when there are no
            // sub-stores.
            Builder builder = newInstance(store.length());
            for (PbStore subStore : store.stores()) {
                // A failing element aborts the whole restore with PbRestorationException, and no
                // partial list is returned.
                builder.add(PbExecMemoryPool.restore(subStore, options));
            }
            return builder;
        }

        private Builder() {
        }

        private Builder(int initialCapacity) {
            super(initialCapacity);
        }

        private Builder(Collection<PbExecMemoryPool> collection) {
            super(collection);
        }

        private Builder(PbExecMemoryPoolList source) {
            super(source);
        }

        /**
         * Gets an array, filled with all values.
         * 
         * @return an array with all values
         */
        @Override
        public PbExecMemoryPool[] toArray() {
            return this.list.toArray(new PbExecMemoryPool[this.size()]);
        }

        /**
         * Serializes this builder to a {@link PbStore}.
         * 
         * @param options options to configure the serialization
         * @return the serialized builder
         */
        public PbStore store(PbStoreOptions options) {
            return build().store(options);
        }

        @Override
        protected Builder copyOfImpl(List<PbExecMemoryPool> list) {
            return Builder.copyOf(list);
        }

        @Override
        protected PbExecMemoryPoolList copyToListImpl(ArrayList<PbExecMemoryPool> list) {
            // Routed through copyOf, so an empty result is the shared empty instance.
            return PbExecMemoryPoolList.copyOf(list);
        }
    }
}
