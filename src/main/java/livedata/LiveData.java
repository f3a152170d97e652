/*
 * Live data: its observers, each under its wrapper, are kept in observers in the order they were
 * added. Its calls must come from the main thread.
 */
package livedata;

import structures.LinkedEntryMap;
import structures.MapEntry;

import util.Threads;

public class LiveData {

    public final LinkedEntryMap observers = new LinkedEntryMap();

    /** Throws unless called on the main thread; method names the call in the message. */
    public static void assertMainThread(String method) {
        if (!Threads.isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    /** Removes the observer; its wrapper becomes inactive. */
    public void removeObserver(Observer observer) {
        assertMainThread("removeObserver");
        MapEntry removed = observers.remove(observer);
        if (removed != null) {
            ((ObserverWrapper) removed.value).activeStateChanged(false);
        }
    }
}
