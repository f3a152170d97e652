// A camera's information: metadata is the store of its CameraCharacteristics values.
package camera

interface CameraInfoSource {
    val metadata: Any
}
