/*
 * Runs tasks on another executor, with running set on the thread while one of its tasks runs.
 */
package threading;

import java.util.concurrent.Executor;

import scanner.tasks.ScannerTaskRunnable;

public final class FlaggingExecutor implements Executor {

    public final ThreadLocal<Boolean> running = new ThreadLocal<>();

    private final Executor delegate;

    public FlaggingExecutor(Executor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void execute(Runnable task) {
        delegate.execute(new ScannerTaskRunnable(24, this, task));
    }
}
