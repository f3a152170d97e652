// Keyboard responders: each one sees every key event.
package responders

import android.view.KeyEvent

interface KeyHandler {
    fun handleEvent(event: KeyEvent)
}

/** Keeps the keys held down, physical (scan code) to logical (key code). */
class KeyStateHandler : KeyHandler {
    @JvmField
    val pressedKeys = HashMap<Long, Long>()

    override fun handleEvent(event: KeyEvent) {
        when (event.action) {
            KeyEvent.ACTION_DOWN -> pressedKeys[event.scanCode.toLong()] = event.keyCode.toLong()
            KeyEvent.ACTION_UP -> pressedKeys.remove(event.scanCode.toLong())
        }
    }
}
