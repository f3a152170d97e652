/*
 * The camera runtime: its start state, its worker thread, a handler for start retries, the
 * registry of use-case entries and the future of its shutdown.
 */
package capture;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import concurrent.ListenableResult;

import java.util.ArrayList;
import java.util.List;

public final class CameraRuntime {

    public final Object lock = new Object();

    public final Registry registry = new Registry();

    public Handler handler = new Handler(Looper.getMainLooper());

    public InitState state = InitState.UNINITIALIZED;

    public HandlerThread worker;

    public ListenableResult shutdownFuture;

    /** Stops the worker thread once the work already queued on it has run. */
    public static void release(HandlerThread worker) {
        if (worker != null) {
            worker.quitSafely();
        }
    }

    /** The entries bound to the runtime, each a pipeline.RegistryEntry. */
    public static final class Registry {
        public final List<Object> entries = new ArrayList<>();
    }
}
