// Future callbacks and the future that is already done with no value.
package futures

import concurrent.ListenableResult

/** Runs when a future ends; it closes what the future was holding. */
interface Callback {
    fun close2(throwable: Throwable?)
}

object Immediate {
    @JvmField
    val EMPTY = ListenableResult().apply { complete(null) }
}
