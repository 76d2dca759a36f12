package de.galberex.pb.jna;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.NativeLibrary;

import de.galberex.pb.PbArguments;

import java.util.Collections;

/**
 * Static utilities for JNA.
 */
public final class PbJnaUtils {

    /**
     * Name of the native library
     */
    private static final String XZWO_LIBRARY_NAME = "xzwo";

    private PbJnaUtils() {
    }

    /**
     * Registers the native methods of a class with the native library "xzwo" (JNA direct mapping). Java objects may be
     * passed to and returned from the native methods.
     *
     * @param cls the class
     *
     * @throws UnsatisfiedLinkError if the library or one of the methods is not found
     */
    public static void registerXzwoLibrary(final Class<?> cls) {
        PbArguments.checkNotNull(cls, "cls");
        Native.register(cls, NativeLibrary.getInstance(XZWO_LIBRARY_NAME,
            Collections.singletonMap(Library.OPTION_ALLOW_OBJECTS, Boolean.TRUE)));
    }

    /**
     * Unregisters the native methods of a class, registered with {@link #registerXzwoLibrary(Class)}.
     *
     * @param cls the class
     */
    public static void unregisterXzwoLibrary(final Class<?> cls) {
        PbArguments.checkNotNull(cls, "cls");
        Native.unregister(cls);
    }
}
