// Sets and clears parameters of a camera's capture requests; each change is done when its
// PendingValue is.
package camera

import android.hardware.camera2.CaptureRequest
import jobs.PendingValue

interface RequestControl {
    fun setParameters(values: Map<CaptureRequest.Key<*>, Any>): PendingValue

    fun removeParameters(keys: List<CaptureRequest.Key<*>>, type: RequestType): PendingValue
}
