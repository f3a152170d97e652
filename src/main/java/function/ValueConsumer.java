/*
 * Takes the events of a surface.
 */
package function;

import surfaces.SurfaceEvent;

public interface ValueConsumer {

    void accept(SurfaceEvent event);
}
