/*
 * Hands capture events on to the session's capture callback.
 */
package capture;

import android.hardware.camera2.CameraCaptureSession;

public final class CaptureCallbackAdapter {

    public final CameraCaptureSession.CaptureCallback callback;

    public CaptureCallbackAdapter(CameraCaptureSession.CaptureCallback callback) {
        this.callback = callback;
    }
}
