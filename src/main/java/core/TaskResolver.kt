// Completes a future handed to it by util.Futures.getFuture; kind 14 is the shutdown of a
// CameraRuntime (target), whose worker is already released, so it resolves at once.
package core

import concurrent.ListenableResult

class TaskResolver(@JvmField val kind: Int, @JvmField val target: Any?) {

    fun attach(completer: ListenableResult) {
        completer.complete(null)
    }
}
