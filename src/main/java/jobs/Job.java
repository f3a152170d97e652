/*
 * A job: active until it is finished.
 */
package jobs;

public final class Job {

    public volatile boolean active = true;

    public boolean isActive() {
        return active;
    }
}
