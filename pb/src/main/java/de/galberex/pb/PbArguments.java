package de.galberex.pb;

/**
 * Static checks of method arguments.
 */
public final class PbArguments {

    private PbArguments() {
    }

    /**
     * Checks that an argument is not null.
     *
     * @param value the argument
     * @param name  the name of the argument, used in the exception message
     *
     * @throws NullPointerException if the argument is null
     */
    public static void checkNotNull(final Object value, final String name) {
        if (value == null) {
            throw new NullPointerException("Argument '" + name + "' must not be null");
        }
    }
}
