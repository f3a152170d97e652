// A backend and the source that hands them out (no member of either is called yet), and the
// transform that a map stream applies to each value.
package backend

interface Backend

interface BackendSource

fun interface ValueTransform {
    suspend fun apply(value: Any?): Any?
}
