// Reports a state that the caller did not expect; the caller then goes on with its fallback.
package checks

import android.util.Log

object Failures {
    @JvmStatic
    fun fail() {
        Log.e("Failures", "Unexpected state", Throwable())
    }
}
