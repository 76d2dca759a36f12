package de.galberex.pb.rc;

import de.galberex.pb.PbArguments;
import de.galberex.pb.jna.PbJnaLibrary;
import de.galberex.pb.jna.PbJnaObject;

/**
 * Static utilities for references to native ref-counted objects.
 */
public final class PbRcReferences {

    private PbRcReferences() {
    }

    /**
     * Drops the caller's reference to the native object: releases it and clears the pointer the object holds.
     *
     * @param object the reference
     */
    public static void cleanup(final PbJnaObject<?> object) {
        PbArguments.checkNotNull(object, "object");
        PbJnaLibrary.jadptObjectCleanup(object._ptrByRef());
    }
}
