/*
 * The camera a capture session is configured for.
 */
package camera;

public final class CameraConfig {

    public final String cameraId;

    public CameraConfig(String cameraId) {
        this.cameraId = cameraId;
    }
}
