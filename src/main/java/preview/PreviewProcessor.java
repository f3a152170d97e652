/*
 * Draws the frames of its camera input into its output surfaces, through the renderer, on the
 * renderer's GL thread (executor); handler is where frames are announced.
 */
package preview;

import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.view.Surface;

import executors.SerialExecutor;

import java.util.LinkedHashMap;
import java.util.Map;

import surfaces.TransformInfo;

public final class PreviewProcessor implements SurfaceTexture.OnFrameAvailableListener {

    public final PreviewRenderer renderer;

    public final SerialExecutor executor;

    public final Handler handler;

    public final Map<OutputTarget, Surface> outputSurfaces = new LinkedHashMap<>();

    public int inputCount;

    public TransformInfo transformInfo;

    public PreviewProcessor(PreviewRenderer renderer, SerialExecutor executor, Handler handler) {
        this.renderer = renderer;
        this.executor = executor;
        this.handler = handler;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        renderer.render();
    }
}
