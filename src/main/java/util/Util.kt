// Small helpers: thread checks, state checks, logging, atomic values and futures with completers.
package util

import android.os.Looper
import android.util.Log
import atomic.AtomicRef
import concurrent.ListenableResult
import core.TaskResolver

object Threads {
    @JvmStatic
    fun isMainThread(): Boolean = Looper.getMainLooper().isCurrentThread

    @JvmStatic
    fun checkMainThread() = Checks.checkState("Not in application's main thread", isMainThread())
}

object Checks {
    @JvmStatic
    fun checkState(message: String, condition: Boolean) {
        if (!condition) throw IllegalStateException(message)
    }
}

object Logs {
    @JvmStatic
    fun error(tag: String, message: String) {
        Log.e(tag, message)
    }
}

object Atomics {
    @JvmStatic
    fun atomic(value: Any?) = AtomicRef(value)
}

object Futures {
    /** A future that the resolver completes through the completer it is handed. */
    @JvmStatic
    fun getFuture(resolver: TaskResolver) = ListenableResult().also(resolver::attach)
}
