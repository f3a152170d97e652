/*
 * Kind 0 hands transform info to a surface's info listener.
 */
package surfaces;

import listeners.ListenerTask;

/**
 * Delivers transform info to a surface's info listener on whichever executor runs the task.
 */
public final class SurfaceTask implements Runnable {

    public final ListenerTask listener;

    public final TransformInfo info;

    public final int kind;

    public SurfaceTask(ListenerTask listener, TransformInfo info, int kind) {
        this.listener = listener;
        this.info = info;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 0 is the only kind; any other kind throws when the task is run.
        if (kind != 0) {
            throw new IllegalStateException("Unknown surface task kind " + kind);
        }
        listener.accept(info);
    }
}
