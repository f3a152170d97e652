// Prepares the view that text input is attached to.
package textinput

import android.view.View

object InputViews {
    /** Stylus handwriting is left to the engine's own text input, so the view's is turned off (API 33+). */
    @JvmStatic
    fun prepare(view: View) {
        view.setAutoHandwritingEnabled(false)
    }
}
