// Receives the profile installer's result codes and diagnostics.
package profile

interface ResultCallback {
    fun onResult(resultCode: Int, data: Any?)
    fun logCompressed()
}
