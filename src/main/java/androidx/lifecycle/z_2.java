/*
 * Live data: its observers, each under its wrapper (y_2), are kept in b in the order they were
 * added. Its calls must come from the main thread.
 */
package androidx.lifecycle;

import structures.LinkedEntryMap;
import structures.MapEntry;

import util.Threads;

public class z_2 {

    public final LinkedEntryMap b = new LinkedEntryMap();

    /** Throws unless called on the main thread; method names the call in the message. */
    public static void a(String method) {
        if (!Threads.isMainThread()) {
            throw new IllegalStateException("Cannot invoke " + method + " on a background thread");
        }
    }

    /** Removes the observer; its wrapper becomes inactive. */
    public void i(a0_2 observer) {
        a("removeObserver");
        MapEntry removed = b.remove(observer);
        if (removed != null) {
            ((y_2) removed.value).a(false);
        }
    }
}
