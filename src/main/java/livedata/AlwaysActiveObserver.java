/*
 * An observer that stays registered for good (observeForever).
 */
package livedata;

public final class AlwaysActiveObserver extends ObserverWrapper {

    public AlwaysActiveObserver(LiveData owner, Observer observer) {
        super(owner, observer);
    }
}
