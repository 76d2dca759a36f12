/*
 * Boxes a Java object inside a native handle: create passes the object together with the current
 * thread's JNI environment to a native call and wraps the returned pointer, and value hands the
 * object back, while wrapImpl lets the PbJnaObject base build further instances from a pointer
 * reference.
 */
package de.galberex.pb.jna;

import com.sun.jna.JNIEnv;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbArguments;

public final class PbJnaBoxedJobject extends PbJnaObject<PbJnaBoxedJobject> {

    public static PbJnaBoxedJobject create(final Object obj) {
        PbArguments.checkNotNull(obj, "obj");
        return wrap(PbJnaLibrary.jadptBoxedJobjectCreate(JNIEnv.CURRENT, obj));
    }

    public static PbJnaBoxedJobject wrap(final Pointer ptr) {
        return new PbJnaBoxedJobject(ptr);
    }

    private PbJnaBoxedJobject(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaBoxedJobject(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    public Object value() {
        return PbJnaLibrary.jadptBoxedJobjectValue(ptrByRef.getValue());
    }

    @Override
    protected PbJnaBoxedJobject wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaBoxedJobject(ptrByRef);
    }
}
