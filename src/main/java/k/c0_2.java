/*
 * The camera a capture session is configured for.
 */
package k;

public final class c0_2 {

    public final String cameraId;

    public c0_2(String cameraId) {
        this.cameraId = cameraId;
    }
}
