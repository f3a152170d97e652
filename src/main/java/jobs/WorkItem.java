/*
 * A piece of work: its action, the job it belongs to, and the key that no two running items share.
 */
package jobs;

import camera.JobRef;

public final class WorkItem {

    public final Runnable action;

    public final JobRef ref;

    private final Object key;

    public WorkItem(Runnable action, JobRef ref, Object key) {
        this.action = action;
        this.ref = ref;
        this.key = key;
    }

    public Object key() {
        return key;
    }
}
