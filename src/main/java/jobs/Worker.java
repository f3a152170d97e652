/*
 * Runs work items one at a time; current is the last one run, and onChange runs after each.
 */
package jobs;

public final class Worker {

    public final Runnable onChange;

    public WorkItem current;

    public Worker(Runnable onChange) {
        this.onChange = onChange;
    }
}
