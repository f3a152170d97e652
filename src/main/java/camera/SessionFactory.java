/*
 * Creates the description of a capture session from its operating mode, camera and parameters.
 */
package camera;

import java.util.Map;

public final class SessionFactory {

    /** A capture session to open: the camera, its operating mode and its two parameter maps. */
    public static final class Session {

        public final String cameraId;

        public final int operatingMode;

        public final boolean highSpeed;

        public final Map<?, ?> sessionParameters;

        public final Map<?, ?> streamParameters;

        Session(String cameraId, int operatingMode, boolean highSpeed, Map<?, ?> sessionParameters, Map<?, ?> streamParameters) {
            this.cameraId = cameraId;
            this.operatingMode = operatingMode;
            this.highSpeed = highSpeed;
            this.sessionParameters = sessionParameters;
            this.streamParameters = streamParameters;
        }
    }

    public Object create(int operatingMode, OperatingMode mode, boolean highSpeed, CameraConfig config, Object callback,
            Map<?, ?> sessionParameters, Map<?, ?> streamParameters) {
        return new Session(config.cameraId, operatingMode, highSpeed, sessionParameters, streamParameters);
    }
}
