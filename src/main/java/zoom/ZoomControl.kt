// A camera's zoom: the ratio range, zoom requests and the sensor's active area.
package zoom

import android.graphics.Rect
import camera.RequestControl
import jobs.PendingValue

interface ZoomControl {
    fun getRangeUpper(): Float

    fun getRangeLower(): Float

    /** Throws IllegalArgumentException for a ratio outside the range. */
    fun requestZoom(ratio: Float, control: RequestControl): PendingValue

    /** Clears the settings that requestZoom sets. */
    fun requestCaptureSettings(control: RequestControl): PendingValue

    fun getActiveArraySize(): Rect
}
