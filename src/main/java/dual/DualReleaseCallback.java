/*
 * Runs when one of a dual processor's input surfaces is let go: the Surface and its SurfaceTexture
 * are released and the input count falls.
 */
package dual;

import android.graphics.SurfaceTexture;
import android.view.Surface;

import scanner.tasks.ScannerTaskRunnable;

public final class DualReleaseCallback implements Runnable {

    private final DualPreviewProcessor processor;

    private final SurfaceTexture texture;

    private final Surface surface;

    public DualReleaseCallback(DualPreviewProcessor processor, SurfaceTexture texture, Surface surface) {
        this.processor = processor;
        this.texture = texture;
        this.surface = surface;
    }

    @Override
    public void run() {
        texture.setOnFrameAvailableListener(null);
        new ScannerTaskRunnable(23, surface, texture).run();
        processor.inputCount--;
    }
}
