/*
 * An executor that runs each task at once on the calling thread; directExecutor() gives the one
 * shared instance.
 */
package executors;

import java.util.concurrent.Executor;

public final class DirectExecutor implements Executor {

    private static final DirectExecutor DIRECT = new DirectExecutor();

    public static DirectExecutor directExecutor() {
        return DIRECT;
    }

    @Override
    public final void execute(Runnable task) {
        task.run();
    }
}
