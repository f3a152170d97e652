/*
 * The listener on one input of a CombinedFuture. Stores the input's value at its index and, once
 * every input is in, completes the result with the values in order. When all must succeed, a failed
 * input fails the result with its cause and a cancelled input cancels it; otherwise its slot stays
 * null.
 */
package futures;

import app.futures.CombinedFuture;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

public final class InputListener implements Runnable {

    public final CombinedFuture combiner;

    public final int index;

    public final ListenableFuture future;

    public InputListener(CombinedFuture combiner, int index, ListenableFuture future) {
        this.combiner = combiner;
        this.index = index;
        this.future = future;
    }

    @Override
    public final void run() {
        CombinedFuture combiner = this.combiner;
        ArrayList values = combiner.values;
        // The result is already settled and cleaned up.
        if (values == null) {
            return;
        }
        try {
            values.set(this.index, this.future.get());
        } catch (CancellationException cancelled) {
            if (combiner.allMustSucceed) {
                combiner.completer.setCancelled();
            }
        } catch (ExecutionException failed) {
            if (combiner.allMustSucceed) {
                combiner.completer.setException(failed.getCause());
            }
        } catch (InterruptedException interrupted) {
            Thread.currentThread().interrupt();
        }
        if (combiner.remaining.decrementAndGet() == 0) {
            combiner.completer.set(new ArrayList(values));
        }
    }
}
