/*
 * Told when an output target of a processor closes (kind 1: a preview processor, kind 2: a dual
 * one): the target's surface leaves the processor and its renderer.
 */
package bridge;

import android.view.Surface;

import dual.DualPreviewProcessor;

import function.ValueConsumer;

import java.util.Map;

import preview.OutputTarget;
import preview.PreviewProcessor;
import preview.PreviewRenderer;

import surfaces.SurfaceEvent;

public final class CallbackTask implements ValueConsumer {

    public final int kind;

    public final Object processor;

    public final OutputTarget target;

    public CallbackTask(int kind, Object processor, OutputTarget target) {
        this.kind = kind;
        this.processor = processor;
        this.target = target;
    }

    @Override
    public void accept(SurfaceEvent event) {
        Map<OutputTarget, Surface> outputs;
        PreviewRenderer renderer;
        if (kind == 1) {
            outputs = ((PreviewProcessor) processor).outputSurfaces;
            renderer = ((PreviewProcessor) processor).renderer;
        } else {
            outputs = ((DualPreviewProcessor) processor).outputSurfaces;
            renderer = ((DualPreviewProcessor) processor).renderer;
        }
        renderer.unregisterOutputSurface(outputs.remove(target));
    }
}
