/*
 * A camera, with its information.
 */
package camera;

public final class CameraHandle {

    private final CameraDetails details = new CameraDetails();

    public CameraDetails getDetails() {
        return details;
    }
}
