/*
 * A thread that runs one task.
 */
package threads;

import kotlin.jvm.functions.Function0;

public final class TaskThread extends Thread {

    public final Function0<Object> task;

    public TaskThread(Function0<Object> task) {
        this.task = task;
    }

    @Override
    public final void run() {
        // Invokes the task on this thread and discards whatever it returns, since run() returns
        // nothing.
        this.task.invoke();
    }
}
