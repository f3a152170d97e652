// A field to encode: its name and its annotations, keyed by annotation type.
package encoding

class FieldSpec(@JvmField val name: String, @JvmField val annotations: Map<Any, Any>)
