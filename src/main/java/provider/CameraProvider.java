/*
 * The process camera provider: its runtime and context, the futures of its start and shutdown,
 * and the cameras and lifecycle owners bound through it.
 */
package provider;

import android.content.Context;

import capture.CameraRuntime;

import concurrent.ListenableResult;

import java.util.HashMap;
import java.util.Map;

public final class CameraProvider {

    public final Object lock = new Object();

    public CameraRuntime runtime;

    public Context context;

    public ListenableResult initFuture;

    public ListenableResult shutdownFuture;

    public final Map<Object, Object> cameras = new HashMap<>();

    public final Map<Object, Object> owners = new HashMap<>();

    public void update(CameraRuntime runtime, Context context) {
        this.runtime = runtime;
        this.context = context;
    }
}
