package de.galberex.pb.lists;

import com.google.common.collect.ImmutableList;

import de.galberex.pb.PbArguments;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Base of the immutable lists of the library.
 *
 * @param <E> type of the elements
 * @param <B> type of the builder of the list
 * @param <L> type of the list
 */
public abstract class PbBaseArrayList<E, B extends PbBaseArrayList.Builder<E, L, B>, L extends PbBaseArrayList<E, B, L>>
    implements Iterable<E> {

    /**
     * The elements
     */
    protected final ImmutableList<E> list;

    /**
     * Constructor
     *
     * @param list the elements
     */
    protected PbBaseArrayList(final ImmutableList<E> list) {
        PbArguments.checkNotNull(list, "list");
        this.list = list;
    }

    /**
     * Returns the number of elements
     *
     * @return the number of elements
     */
    public int size() {
        return this.list.size();
    }

    /**
     * Returns the element at an index
     *
     * @param index the index
     *
     * @return the element
     *
     * @throws IndexOutOfBoundsException if the index is out of range
     */
    public E get(final int index) {
        return this.list.get(index);
    }

    @Override
    public Iterator<E> iterator() {
        return this.list.iterator();
    }

    /**
     * Creates a builder filled with the elements of this list.
     * <p/>
     * Modification does not effect this list due to the immutable design.
     *
     * @return a new builder
     */
    public B newBuilder() {
        return this.copyToBuilderImpl(this.list);
    }

    /**
     * Gets the list as a new array with all values.
     *
     * @return an array with all values
     */
    public abstract E[] toArray();

    /**
     * Creates a list of the given elements.
     *
     * @param list the elements
     *
     * @return the list
     */
    protected abstract L copyOfImpl(List<E> list);

    /**
     * Creates a builder filled with the given elements.
     *
     * @param list the elements
     *
     * @return the builder
     */
    protected abstract B copyToBuilderImpl(ImmutableList<E> list);

    @Override
    public int hashCode() {
        return this.list.hashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        } else if (obj == null || obj.getClass() != this.getClass()) {
            return false;
        }
        return this.list.equals(((PbBaseArrayList<?, ?, ?>) obj).list);
    }

    /**
     * Base of the builders of the immutable lists.
     *
     * @param <E> type of the elements
     * @param <L> type of the list
     * @param <B> type of the builder
     */
    public abstract static class Builder<E, L extends PbBaseArrayList<E, B, L>, B extends Builder<E, L, B>> {

        /**
         * The elements
         */
        protected final ArrayList<E> list;

        /**
         * Constructor of an empty builder
         */
        protected Builder() {
            this.list = new ArrayList<>();
        }

        /**
         * Constructor of an empty builder
         *
         * @param initialCapacity the number of elements to memorize before the first expansion
         */
        protected Builder(final int initialCapacity) {
            this.list = new ArrayList<>(initialCapacity);
        }

        /**
         * Constructor of a builder filled with the elements of a collection
         *
         * @param collection the elements
         */
        protected Builder(final Collection<E> collection) {
            PbArguments.checkNotNull(collection, "collection");
            this.list = new ArrayList<>(collection);
        }

        /**
         * Constructor of a builder filled with the elements of a list
         *
         * @param source the list
         */
        protected Builder(final L source) {
            PbArguments.checkNotNull(source, "source");
            this.list = new ArrayList<>(source.list);
        }

        /**
         * Returns the number of elements
         *
         * @return the number of elements
         */
        public int size() {
            return this.list.size();
        }

        /**
         * Adds an element at the end
         *
         * @param element the element
         *
         * @return this builder to allow chained calls
         */
        @SuppressWarnings("unchecked")
        public B add(final E element) {
            PbArguments.checkNotNull(element, "element");
            this.list.add(element);
            return (B) this;
        }

        /**
         * Builds a new list with these elements.
         *
         * @return a new list
         */
        public L build() {
            return this.copyToListImpl(this.list);
        }

        /**
         * Gets an array, filled with all values.
         *
         * @return an array with all values
         */
        public abstract E[] toArray();

        /**
         * Creates a builder filled with the given elements.
         *
         * @param list the elements
         *
         * @return the builder
         */
        protected abstract B copyOfImpl(List<E> list);

        /**
         * Creates a list of the given elements.
         *
         * @param list the elements
         *
         * @return the list
         */
        protected abstract L copyToListImpl(ArrayList<E> list);
    }
}
