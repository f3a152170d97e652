// Camera capture types: the runtime's start state, a resolution with its crop and rotation, image
// planes, images and processors that are closed when done.
package capture

import android.graphics.Rect
import android.util.Size
import java.nio.ByteBuffer

/** The camera runtime's start state; close2 reads the order of these constants. */
enum class InitState { UNINITIALIZED, INITIALIZING, INITIALIZING_ERROR, INITIALIZED, SHUTDOWN }

data class ResolutionInfo(val size: Size, val rect: Rect, val rotation: Int)

/** Reads one plane of an image. */
interface PlaneAccess {
    fun getPixelStride2(): Int
    fun getRowStride2(): Int
    fun buffer2(): ByteBuffer
}

typealias ImageHandle = android.media.Image

/** A frame processor that is closed when its work ends. */
interface Processor {
    fun close()
}
