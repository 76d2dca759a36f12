package de.galberex.pb.jna;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbArguments;

/**
 * Base of a reference to a native ref-counted object accessed using JNA. The reference is dropped by
 * {@link de.galberex.pb.rc.PbRcReferences#cleanup(PbJnaObject)}.
 *
 * @param <T> type of the reference
 */
public abstract class PbJnaObject<T> {

    /**
     * Holds the pointer to the native object; null once the reference is dropped
     */
    protected PointerByReference ptrByRef;

    /**
     * Constructor, taking over a reference to the native object
     *
     * @param ptr pointer to the native object
     */
    protected PbJnaObject(final Pointer ptr) {
        this(new PointerByReference(ptr));
    }

    /**
     * Constructor, taking over a reference to the native object
     *
     * @param ptrByRef holds the pointer to the native object
     */
    protected PbJnaObject(final PointerByReference ptrByRef) {
        PbArguments.checkNotNull(ptrByRef, "ptrByRef");
        this.ptrByRef = ptrByRef;
    }

    /**
     * Returns the pointer to the native object
     *
     * @return the pointer, null once the reference is dropped
     */
    public Pointer _ptr() {
        return this.ptrByRef.getValue();
    }

    /**
     * Returns what holds the pointer to the native object, for the native functions that replace or clear it
     *
     * @return what holds the pointer
     */
    public PointerByReference _ptrByRef() {
        return this.ptrByRef;
    }

    /**
     * Wraps a pointer to a native object of this type
     *
     * @param ptrByRef holds the pointer to the native object
     *
     * @return the reference
     */
    protected abstract T wrapImpl(PointerByReference ptrByRef);
}
