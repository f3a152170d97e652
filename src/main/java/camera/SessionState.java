/*
 * A camera's session state, each part read when first needed: the session parameters, the stream
 * parameters, what the camera supports and the operating mode that was asked for.
 */
package camera;

import java.util.Map;

import kotlin.Lazy;

public final class SessionState {

    public final Lazy<Map<?, ?>> sessionParameters;

    public final Lazy<Map<?, ?>> streamParameters;

    public final Lazy<CameraSupport> support;

    public final Lazy<OperatingMode> operatingMode;

    public SessionState(Lazy<Map<?, ?>> sessionParameters, Lazy<Map<?, ?>> streamParameters, Lazy<CameraSupport> support,
            Lazy<OperatingMode> operatingMode) {
        this.sessionParameters = sessionParameters;
        this.streamParameters = streamParameters;
        this.support = support;
        this.operatingMode = operatingMode;
    }
}
