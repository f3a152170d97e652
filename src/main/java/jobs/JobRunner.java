/*
 * The jobs being run, each under its job with its task, and how many are running.
 */
package jobs;

import java.util.HashMap;

public final class JobRunner {

    public static final HashMap<Job, Runnable> registry = new HashMap<>();

    public static final Object lock = new Object();

    public static int activeCount;

    /** Ends the job: it is no longer active and leaves the registry. Called under lock. */
    public static void finish(Job job) {
        job.active = false;
        registry.remove(job);
    }
}
