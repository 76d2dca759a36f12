package de.galberex.pb;

/**
 * Something that can be alerted by a {@link PbAlert}.
 */
public interface PbAlertable {

    /**
     * Alerts this alertable.
     */
    void alert();
}
