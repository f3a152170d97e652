/*
 * An observer registered on live data, with whether it is active.
 */
package livedata;

public abstract class ObserverWrapper {

    public final LiveData owner;

    public final Observer observer;

    public boolean active;

    ObserverWrapper(LiveData owner, Observer observer) {
        this.owner = owner;
        this.observer = observer;
    }

    /** Makes the observer active or inactive. */
    public void activeStateChanged(boolean active) {
        this.active = active;
    }
}
