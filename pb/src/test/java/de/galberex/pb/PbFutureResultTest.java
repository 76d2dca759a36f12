/*
 * Checks PbConstFutureResult, a result that has already ended with a value or an exception, and
 * PbTransformedFutureResult, which wraps another future result and maps its value or exception
 * through a Transformation. Parse counts its runs to show the mapped outcome is computed once and
 * then reused. A hand-written delegate, in which each method adds its own weight to a counter,
 * shows that the ending and signalable calls pass through to the wrapped result.
 */
package de.galberex.pb;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class PbFutureResultTest {

    /**
     * Parses the value and counts its runs; wraps an exception's message.
     */
    static final class Parse implements PbTransformedFutureResult.Transformation<String, Integer, PbException, PbException> {

        /**
         * Counts calls to both transform methods together, so one counter shows how often any
         * transformation ran.
         */
        final AtomicInteger runs = new AtomicInteger();

        @Override
        public Integer transform(final String resultIn) throws PbException {
            runs.incrementAndGet();
            try {
                return Integer.valueOf(resultIn);
            } catch (final NumberFormatException e) {
                // A non-numeric input becomes a PbException naming the input, which
                // transformationThatThrows checks.
                throw new PbException("not a number: " + resultIn);
            }
        }

        @Override
        public PbException transform(final PbException exceptionIn) {
            runs.incrementAndGet();
            return new PbException("wrapped " + exceptionIn.getMessage());
        }
    }

    @Test
    void constWithValue() throws Exception {
        final PbConstFutureResult<String, PbException> result = PbConstFutureResult.newInstance("done");
        assertEquals("done", result.get());
        assertEquals("done", result.asExpected().get());
        assertTrue(result.isEnd());
        // A const result has already ended, so both waits return at once.
        result.endWait();
        result.endWait(PbSignal.newInstance());
        final AtomicInteger signals = new AtomicInteger();
        // Adding an end signalable to an ended result signals it right away, giving 1.
        result.addEndSignalable(signals::incrementAndGet);
        assertEquals(1, signals.get());
        assertEquals("{result=done}", result.store().toString());
        assertEquals("{result=done}", result.toString());
    }

    @Test
    void constWithException() {
        final PbException exception = new PbException("failed");
        final PbConstFutureResult<String, PbException> result = PbConstFutureResult.newInstance(exception);
        // Every get throws the very instance that was passed in, not a new or wrapped exception.
        assertSame(exception, assertThrows(PbException.class, result::get));
        assertSame(exception, assertThrows(PbException.class, result::get));
        // asExpected carries the exception in place of a value.
        assertFalse(result.asExpected().isPresent());
        assertSame(exception, result.asExpected().getException());
        assertEquals("{exception=" + exception + "}", result.store().toString());
    }

    @Test
    void transformedValueIsTransformedOnceAndCached() throws Exception {
        final Parse parse = new Parse();
        final PbTransformedFutureResult<String, Integer, PbException, PbException> result =
            PbTransformedFutureResult.newInstance(PbConstFutureResult.<String, PbException>newInstance("42"), parse);
        assertEquals(42, result.get());
        assertEquals(42, result.asExpected().get());
        assertEquals(42, result.get());
        // Three reads through get and asExpected still ran the parse only once.
        assertEquals(1, parse.runs.get());
        // The text nests the delegate's store and names the transformation by its class name.
        assertEquals("{delegate={result=42}, transformation=" + Parse.class.getName() + "}", result.toString());
    }

    @Test
    void transformedExceptionIsTransformedOnceAndCached() {
        final Parse parse = new Parse();
        final PbTransformedFutureResult<String, Integer, PbException, PbException> result = PbTransformedFutureResult
            .newInstance(PbConstFutureResult.<String, PbException>newInstance(new PbException("lost")), parse);
        final PbException thrown = assertThrows(PbException.class, result::get);
        // The exception path runs transform on the exception, so lost comes out as wrapped lost.
        assertEquals("wrapped lost", thrown.getMessage());
        // Later reads return that same instance, and runs is 1, so the mapped exception is cached
        // too.
        assertSame(thrown, assertThrows(PbException.class, result::get));
        assertSame(thrown, result.asExpected().getException());
        assertEquals(1, parse.runs.get());
    }

    @Test
    void transformationThatThrows() {
        final PbTransformedFutureResult<String, Integer, PbException, PbException> result =
            PbTransformedFutureResult.newInstance(PbConstFutureResult.<String, PbException>newInstance("x"), new Parse());
        // The message lacks the wrapped prefix, so an exception thrown by the value transform
        // comes out of get as is and is not passed through the exception transform.
        assertEquals("not a number: x", assertThrows(PbException.class, result::get).getMessage());
    }

    @Test
    void transformedDelegatesEndingAndSignalables() throws Exception {
        // Each delegate method adds a different power of ten, so one call of each of the five
        // methods sums to the 11111 expected at the end.
        final AtomicInteger calls = new AtomicInteger();
        final PbFutureResult<String, PbException> delegate = new PbFutureResult<String, PbException>() {
            public String get() {
                return "v";
            }

            public PbExpected<String> asExpected() {
                return PbExpected.of("v");
            }

            public boolean isEnd() {
                calls.addAndGet(1);
                return false;
            }

            public void endWait() {
                calls.addAndGet(10);
            }

            public void endWait(final PbSignal abortSignal) {
                calls.addAndGet(100);
            }

            public void addEndSignalable(final PbSignalable signalable) {
                calls.addAndGet(1000);
            }

            public void removeEndSignalable(final PbSignalable signalable) {
                calls.addAndGet(10000);
            }

            public PbStore store() {
                return PbStore.Builder.newInstance().build();
            }
        };
        final PbTransformedFutureResult<String, Integer, PbException, PbException> result =
            PbTransformedFutureResult.newInstance(delegate, new Parse());
        final PbSignalable signalable = () -> { };
        // The delegate reports not ended, and the wrapper returns that answer.
        assertFalse(result.isEnd());
        result.endWait();
        result.endWait(PbSignal.newInstance());
        result.addEndSignalable(signalable);
        result.removeEndSignalable(signalable);
        assertEquals(11111, calls.get());
    }
}
