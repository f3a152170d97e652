/*
 * An output target was closed: its surface is no longer to be drawn into.
 */
package surfaces;

import preview.OutputTarget;

public final class OutputEvent extends SurfaceEvent {

    public final OutputTarget target;

    public OutputEvent(OutputTarget target) {
        this.target = target;
    }
}
