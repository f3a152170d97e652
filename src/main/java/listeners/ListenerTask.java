/*
 * Listens for an input surface's transform info; kind 2 gives it to a preview processor.
 */
package listeners;

import preview.PreviewProcessor;

import surfaces.SurfaceOrder;
import surfaces.TransformInfo;

public final class ListenerTask {

    public final int kind;

    public final Object processor;

    public final SurfaceOrder config;

    public ListenerTask(int kind, Object processor, SurfaceOrder config) {
        this.kind = kind;
        this.processor = processor;
        this.config = config;
    }

    public void accept(TransformInfo info) {
        if (kind != 2) {
            throw new IllegalStateException("Unknown listener kind " + kind);
        }
        ((PreviewProcessor) processor).transformInfo = info;
    }
}
