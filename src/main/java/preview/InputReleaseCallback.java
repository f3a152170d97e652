/*
 * Runs when a preview processor's input surface is let go: the request's info listener is dropped,
 * the Surface and its SurfaceTexture are released and the input count falls.
 */
package preview;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import scanner.tasks.ScannerTaskRunnable;

import surfaces.SurfaceOrder;

public final class InputReleaseCallback implements Runnable {

    private final PreviewProcessor processor;

    private final SurfaceOrder config;

    private final SurfaceTexture texture;

    private final Surface surface;

    public InputReleaseCallback(PreviewProcessor processor, SurfaceOrder config, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.config = config;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        synchronized (config.lock) {
            config.infoListener = null;
            config.infoExecutor = null;
        }
        texture.setOnFrameAvailableListener(null);
        new ScannerTaskRunnable(23, surface, texture).run();
        processor.inputCount--;
    }
}
