/*
 * An executor that runs each task at once on the calling thread.
 */
package j0;

import java.util.concurrent.Executor;

public final class a_2 implements Executor {

    @Override
    public final void execute(Runnable task) {
        task.run();
    }
}
