/*
 * Points at the job (a jobs.Job) that a work item belongs to.
 */
package camera;

public final class JobRef {

    public final Object job;

    public JobRef(Object job) {
        this.job = job;
    }
}
