// Hands each key event to the keyboard responders in order.
package keyboard

import android.view.KeyEvent
import responders.KeyHandler

class KeyboardDispatcher(@JvmField val responders: Array<KeyHandler>) {

    fun handleEvent(event: KeyEvent) {
        for (responder in responders) {
            responder.handleEvent(event)
        }
    }
}
