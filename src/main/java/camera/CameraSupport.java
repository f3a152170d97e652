/*
 * What a camera supports; supportsCustomModes() tells whether it takes an operating mode of its
 * own choosing.
 */
package camera;

public final class CameraSupport {

    public final boolean customModes;

    public CameraSupport(boolean customModes) {
        this.customModes = customModes;
    }

    public boolean supportsCustomModes() {
        return customModes;
    }
}
