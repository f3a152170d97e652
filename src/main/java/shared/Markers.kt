// Marks a value that has not been set yet.
package shared

object Markers {
    @JvmField
    val UNSET = Any()
}
