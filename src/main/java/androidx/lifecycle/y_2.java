/*
 * An observer registered on live data (z_2), with whether it is active.
 */
package androidx.lifecycle;

public abstract class y_2 {

    public final z_2 owner;

    public final a0_2 observer;

    public boolean active;

    y_2(z_2 owner, a0_2 observer) {
        this.owner = owner;
        this.observer = observer;
    }

    /** Makes the observer active or inactive. */
    public void a(boolean active) {
        this.active = active;
    }
}
