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

import q3.d1_2;
import y0.i_2;
import y0.l_2;

public class CombinedFutureTest {

    private final l_2 first = new l_2();
    private final l_2 second = new l_2();

    private CombinedFuture combine(boolean allMustSucceed) {
        return new CombinedFuture(new ArrayList(Arrays.asList(first, second)), allMustSucceed, d1_2.a());
    }

    @Test
    public void completesWithValuesInInputOrder() throws Exception {
        CombinedFuture combined = combine(true);
        new i_2(second).a("b");
        assertFalse(combined.isDone());
        new i_2(first).a("a");
        assertEquals(Arrays.asList("a", "b"), combined.get());
    }

    @Test
    public void failedInputFailsResultOnlyWhenAllMustSucceed() throws Exception {
        CombinedFuture combined = combine(true);
        IllegalStateException cause = new IllegalStateException("down");
        new i_2(first).b(cause);
        assertTrue(combined.isDone());
        try {
            combined.get();
            fail();
        } catch (ExecutionException e) {
            assertSame(cause, e.getCause());
        }

        CombinedFuture lenient = new CombinedFuture(
                new ArrayList(Arrays.asList(new l_2(), second)), false, d1_2.a());
        new i_2((l_2) lenient.futures.get(0)).b(cause);
        new i_2(second).a("b");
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
