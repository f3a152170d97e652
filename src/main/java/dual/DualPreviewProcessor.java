/*
 * A preview processor with two camera inputs, primary and secondary, drawn by a dual renderer;
 * primary frames drive the drawing.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import executors.SerialExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

import preview.OutputTarget;

public final class DualPreviewProcessor implements SurfaceTexture.OnFrameAvailableListener {

    public final DualRenderer renderer;

    public final SerialExecutor executor;

    public final Handler handler;

    public final Map<OutputTarget, Surface> outputSurfaces = new LinkedHashMap<>();

    public int inputCount;

    public SurfaceTexture primaryTexture;

    public SurfaceTexture secondaryTexture;

    public DualPreviewProcessor(DualRenderer renderer, SerialExecutor executor, Handler handler) {
        this.renderer = renderer;
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        renderer.render();
    }
}
