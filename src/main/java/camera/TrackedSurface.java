/*
 * A surface whose uses are counted; the static counts cover every such surface in the process,
 * and terminationFuture is done when the surface has terminated.
 */
package camera;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class TrackedSurface {

    public static final AtomicInteger USED_COUNT = new AtomicInteger();

    public static final AtomicInteger TOTAL_COUNT = new AtomicInteger();

    public final Object lock = new Object();

    public final Future<?> terminationFuture;

    public boolean closed;

    public int useCount;

    public TrackedSurface(Future<?> terminationFuture) {
        this.terminationFuture = terminationFuture;
    }

    public void logCounts(int used, int total, String action) {
        Log.d("DeferrableSurface", action + " [used " + used + " of " + total + "] " + this);
    }
}
