/*
 * Stand-in for the two-input OpenGL renderer (a host, see preview.PreviewRenderer): init() also
 * gives it its primary and secondary texture ids.
 */
package dual;

import preview.PreviewRenderer;

public final class DualRenderer extends PreviewRenderer {

    public int primaryTextureId;

    public int secondaryTextureId;

    @Override
    public void init() {
        super.init();
        primaryTextureId = textureId;
        secondaryTextureId = nextTextureId++;
    }
}
