/*
 * Checks how CombinedFuture joins two CompleterFutures on a direct executor. The joined value
 * lists results in input order, not in the order the inputs finished. A failed input fails the
 * whole result only when every input must succeed. Cancelling the joined future cancels both
 * inputs. JUnit builds a new instance for each test method, so each test starts with fresh inputs.
 */
package app.futures;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ExecutionException;

import org.junit.Test;

import executors.DirectExecutor;
import futures.Completer;
import futures.CompleterFuture;

public class CombinedFutureTest {

    private final CompleterFuture first = new CompleterFuture();
    private final CompleterFuture second = new CompleterFuture();

    private CombinedFuture combine(boolean allMustSucceed) {
        return new CombinedFuture(new ArrayList(Arrays.asList(first, second)), allMustSucceed, DirectExecutor.directExecutor());
    }

    @Test
    public void completesWithValuesInInputOrder() throws Exception {
        CombinedFuture combined = combine(true);
        // Completing the second input first shows that the order comes from the list. While the
        // first input is still open, the result is not done.
        new Completer(second).set("b");
        assertFalse(combined.isDone());
        new Completer(first).set("a");
        assertEquals(Arrays.asList("a", "b"), combined.get());
    }

    @Test
    public void failedInputFailsResultOnlyWhenAllMustSucceed() throws Exception {
        CombinedFuture combined = combine(true);
        IllegalStateException cause = new IllegalStateException("down");
        new Completer(first).setException(cause);
        assertTrue(combined.isDone());
        try {
            combined.get();
            fail();
        } catch (ExecutionException e) {
            assertSame(cause, e.getCause());
        }

        // With allMustSucceed false, the failed input gives null at its position instead of
        // failing the result. A fresh first input is needed here because first already holds the
        // earlier failure.
        CombinedFuture lenient = new CombinedFuture(
                new ArrayList(Arrays.asList(new CompleterFuture(), second)), false, DirectExecutor.directExecutor());
        new Completer((CompleterFuture) lenient.futures.get(0)).setException(cause);
        new Completer(second).set("b");
        assertEquals(Arrays.asList(null, "b"), lenient.get());
    }

    @Test
    public void cancelCancelsInputs() {
        CombinedFuture combined = combine(true);
        combined.cancel(true);
        assertTrue(combined.isCancelled());
        assertTrue(first.isCancelled());
        assertTrue(second.isCancelled());
    }
}
