package de.galberex.pb;

/**
 * Thrown when a {@link PbStore} cannot be restored.
 */
public class PbRestorationException extends PbException {

    private static final long serialVersionUID = 1L;

    /**
     * Constructor
     *
     * @param message the detail message
     */
    public PbRestorationException(final String message) {
        super(message);
    }
}
