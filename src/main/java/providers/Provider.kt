// Supplies the application Context, handed in by the host that builds the event store.
package providers

import android.content.Context

fun interface Provider {
    fun get(): Context
}
