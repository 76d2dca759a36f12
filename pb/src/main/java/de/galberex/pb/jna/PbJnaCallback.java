package de.galberex.pb.jna;

/**
 * Base class of the library's JNA callbacks.
 */
public abstract class PbJnaCallback {
}
