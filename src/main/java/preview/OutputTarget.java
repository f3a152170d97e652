/*
 * A surface that a processor draws into. getSurface hands it over with the listener told, on the
 * given executor, when the target is closed.
 */
package preview;

import android.view.Surface;

import function.ValueConsumer;

import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicReference;

import scanner.tasks.ScannerTaskRunnable;

public final class OutputTarget {

    public final Surface surface;

    public final AtomicReference<ValueConsumer> listener = new AtomicReference<>();

    private Executor executor;

    public OutputTarget(Surface surface) {
        this.surface = surface;
    }

    public Surface getSurface(Executor executor, ValueConsumer listener) {
        this.executor = executor;
        this.listener.set(listener);
        return surface;
    }

    public void close() {
        executor.execute(new ScannerTaskRunnable(27, this, listener));
    }
}
