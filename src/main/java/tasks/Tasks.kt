// Tasks that complete once, the sources that complete them, and the listeners told when they do.
package tasks

interface SuccessListener {
    fun accept(t: Any?)
}

interface FailureListener {
    fun onFailure(throwable: Exception?)
}

interface CanceledListener {
    fun signal()
}

interface CompletionListener {
    fun onComplete(p0: PendingTask)
}

/**
 * Completes once, with success (finish) or with an error; later completions are ignored. Each
 * listener added is told then, or at once when the task has already completed.
 */
class PendingTask {
    var complete = false
        private set
    var error: Exception? = null
        private set
    private val listeners = ArrayList<Any>()

    fun addListener(listener: Any) {
        synchronized(this) {
            if (!complete) {
                listeners.add(listener)
                return
            }
        }
        tell(listener)
    }

    fun finish() = settle(null)

    fun settle(error: Exception?) {
        val waiting: List<Any>
        synchronized(this) {
            if (complete) return
            complete = true
            this.error = error
            waiting = ArrayList(listeners)
            listeners.clear()
        }
        waiting.forEach(::tell)
    }

    private fun tell(listener: Any) {
        if (listener is CompletionListener) listener.onComplete(this)
        val failure = error
        if (failure == null && listener is SuccessListener) listener.accept(null)
        if (failure != null && listener is FailureListener) listener.onFailure(failure)
    }
}

class TaskSource {
    @JvmField
    val task = PendingTask()

    fun setError(e: Exception) = task.settle(e)
}

typealias CompletionSource = TaskSource
