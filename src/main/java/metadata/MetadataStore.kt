// A camera's fixed metadata, read by key: the platform's CameraCharacteristics.
package metadata

typealias MetadataStore = android.hardware.camera2.CameraCharacteristics
