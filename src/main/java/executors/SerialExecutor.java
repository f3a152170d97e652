/*
 * Runs its tasks one at a time, in the order given, on another executor.
 */
package executors;

import java.util.ArrayDeque;
import java.util.concurrent.Executor;

public final class SerialExecutor implements Executor {

    private final ArrayDeque<Runnable> tasks = new ArrayDeque<>();

    private final Executor delegate;

    /**
     * The task the delegate is running or is about to run, or null when none is; execute starts
     * the chain itself only while this is null.
     */
    private Runnable active;

    public SerialExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public synchronized void execute(Runnable task) {
        tasks.add(() -> {
            try {
                task.run();
            } finally {
                // next runs in finally so that a task that throws still hands over to the
                // following one; without it the queue would stall with active set.
                next();
            }
        });
        if (active == null) {
            next();
        }
    }

    private synchronized void next() {
        // Taking the head in order keeps tasks one at a time and first in, first out.
        active = tasks.poll();
        if (active != null) {
            delegate.execute(active);
        }
    }
}
