package de.galberex.pb.jna;

import com.sun.jna.Callback;
import com.sun.jna.Pointer;
import com.sun.jna.ptr.PointerByReference;

import de.galberex.pb.PbArguments;
import de.galberex.pb.PbOptional;
import de.galberex.pb.PbSignalable;
import de.galberex.pb.rc.PbRcReferences;

/**
 * A native signalable accessed using JNA.
 */
public final class PbJnaSignalable extends PbJnaObject<PbJnaSignalable> {

    /**
     * Callback that is run when the native signalable is signalled.
     */
    public interface SignalFunc<CLOSURE> {

        /**
         * This function will be run on signal
         * @param closure an optional closure that was passed to the signal function when it was constructed.
         */
        void run(PbOptional<CLOSURE> closure);
    }

    /**
     * JNA maps a Callback interface with exactly one method to a native function pointer, so this
     * interface must keep a single method.
     */
    private interface SignalFuncWrapper extends Callback {

        void callback(Pointer closure);
    }

    private static final class SignalFuncWrapperImpl<CLOSURE> extends PbJnaCallback
            implements SignalFuncWrapper {

        private final SignalFunc<CLOSURE> signalFunc;

        public SignalFuncWrapperImpl(final SignalFunc<CLOSURE> signalFunc) {
            PbArguments.checkNotNull(signalFunc, "signalFunc");
            this.signalFunc = signalFunc;
        }

        @Override
        public final void callback(final Pointer closure) {
            final PbJnaBoxedJobject closureBoxed = PbJnaBoxedJobject.wrap(closure);
            // The closure pointer is the boxed ClosureWrapper given to pbSignalableCreate, so this
            // unchecked cast holds only for signalables made by create.
            final ClosureWrapper<CLOSURE> closureWrapper = (ClosureWrapper<CLOSURE>) closureBoxed.value();
            signalFunc.run(closureWrapper.getClosure());
        }
    }

    /**
     * Keeping the callback wrapper inside the boxed closure keeps it strongly reachable for as
     * long as the box lives, so JNA does not free its native stub.
     */
    private static final class ClosureWrapper<CLOSURE> {

        private final SignalFuncWrapper signalFuncWrapper;

        private final PbOptional<CLOSURE> closure;

        public ClosureWrapper(final SignalFuncWrapper signalFuncWrapper, final PbOptional<CLOSURE> closure) {
            PbArguments.checkNotNull(signalFuncWrapper, "signalFuncWrapper");
            // Absence of a closure is expressed by PbOptional.empty, never null.
            PbArguments.checkNotNull(closure, "closure");

            this.signalFuncWrapper = signalFuncWrapper;
            this.closure = closure;
        }

        public SignalFuncWrapper getSignalFuncWrapper() {
            return signalFuncWrapper;
        }

        public PbOptional<CLOSURE> getClosure() {
            return closure;
        }
    }

    /**
     * Create a native signalable that signals the given {@link PbSignalable}.
     */
    public static PbJnaSignalable create(final PbSignalable signalable) {
        PbArguments.checkNotNull(signalable, "signalable");
        final SignalFunc<Object> signalFunc = new SignalFunc<Object>() {
            @Override
            public void run(final PbOptional<Object> closure) {
                signalable.signal();
            }
        };
        // No closure is needed because the anonymous function captures the signalable.
        return create(signalFunc, PbOptional.empty());
    }

    /**
     * Create and register a signal callback with a closure
     *
     * @param signalFunc a callback that will be applied when the native signalable is signalled
     * @param closure    optional closure of the signal callback
     * @param <CLOSURE>  type of the closure
     * @return PbJnaSignalable
     */
    public static <CLOSURE> PbJnaSignalable create(final SignalFunc<CLOSURE> signalFunc,
            final PbOptional<CLOSURE> closure) {
        // The closure is null-checked by the ClosureWrapper constructor.
        PbArguments.checkNotNull(signalFunc, "signalFunc");

        final ClosureWrapper<CLOSURE> closureWrapper = new ClosureWrapper<CLOSURE>(new SignalFuncWrapperImpl<CLOSURE>(signalFunc), closure);
        final PbJnaBoxedJobject wrapperClosureBoxed = PbJnaBoxedJobject.create(closureWrapper);

        final Pointer resultPtr;
        try {
            resultPtr = PbJnaLibrary.pbSignalableCreate(closureWrapper.getSignalFuncWrapper(), wrapperClosureBoxed._ptr());
        } finally {
            // Drops this method's reference to the box on both paths, so a failed create does not
            // leave it behind.
            PbRcReferences.cleanup(wrapperClosureBoxed);
        }

        return wrap(resultPtr);
    }

    public static PbJnaSignalable wrap(final Pointer ptr) {
        return new PbJnaSignalable(ptr);
    }

    private PbJnaSignalable(final Pointer ptr) {
        super(ptr);
    }

    private PbJnaSignalable(final PointerByReference ptrByRef) {
        super(ptrByRef);
    }

    @Override
    protected PbJnaSignalable wrapImpl(final PointerByReference ptrByRef) {
        return new PbJnaSignalable(ptrByRef);
    }

}
