package de.galberex.pb;

/**
 * Static assertions of conditions the code relies on.
 */
public final class PbAsserts {

    private PbAsserts() {
    }

    /**
     * Asserts that a condition holds.
     *
     * @param condition  the condition
     * @param expression the text of the asserted expression, used in the error message
     *
     * @throws AssertionError if the condition is false
     */
    public static void assertTrue(final boolean condition, final String expression) {
        if (!condition) {
            throw new AssertionError("Assertion failed: " + expression);
        }
    }
}
