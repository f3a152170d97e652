/*
 * A request for an input surface of the given size, primary or secondary. Its transform info and
 * the listener told of it are kept under lock. provideSurface hands over the surface; onReleased
 * runs on releaseExecutor once the requester no longer uses it.
 */
package surfaces;

import android.util.Size;
import android.view.Surface;

import java.util.concurrent.Executor;

import listeners.ListenerTask;

public final class SurfaceOrder {

    public final Size size;

    public final boolean isSecondary;

    public final Object lock = new Object();

    public ListenerTask infoListener;

    public Executor infoExecutor;

    public TransformInfo transformInfo;

    public Surface surface;

    public Executor releaseExecutor;

    public Runnable onReleased;

    public SurfaceOrder(Size size, boolean isSecondary) {
        this.size = size;
        this.isSecondary = isSecondary;
    }

    public void provideSurface(Surface surface, Executor executor, Runnable onReleased) {
        this.surface = surface;
        this.releaseExecutor = executor;
        this.onReleased = onReleased;
    }
}
