package de.galberex.pb;

/**
 * Something that can be signalled.
 */
public interface PbSignalable {

    /**
     * Signals this signalable.
     */
    void signal();
}
