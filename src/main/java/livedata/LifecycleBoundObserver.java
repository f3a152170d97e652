/*
 * An observer registered together with a lifecycle.
 */
package livedata;

public class LifecycleBoundObserver extends ObserverWrapper {

    public LifecycleBoundObserver(LiveData owner, Observer observer) {
        super(owner, observer);
    }
}
