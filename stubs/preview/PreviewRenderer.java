/*
 * Stand-in for the OpenGL renderer, a host that does not run here: init() marks it initialized on
 * the calling thread, which becomes its GL thread, and gives it a texture id. Output surfaces are
 * kept in a set, and each frame is only counted.
 */
package preview;

import android.view.Surface;

import java.util.HashSet;
import java.util.Set;

public class PreviewRenderer {

    protected static int nextTextureId = 1;

    public final Set<Surface> outputSurfaces = new HashSet<>();

    public boolean initialized;

    public Thread glThread;

    public int textureId;

    public int frames;

    public void init() {
        initialized = true;
        glThread = Thread.currentThread();
        textureId = nextTextureId++;
    }

    public void registerOutputSurface(Surface surface) {
        outputSurfaces.add(surface);
    }

    public void unregisterOutputSurface(Surface surface) {
        outputSurfaces.remove(surface);
    }

    public void render() {
        frames++;
    }
}
