package de.galberex.pb;

/**
 * The checked base exception of the library.
 */
public class PbException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param message the detail message
     */
    public PbException(final String message) {
        super(message);
    }
}
