// A suspended call, resumed with a value in the thread that resumes it, when that is the
// dispatcher's.
package async

import dispatch.LooperDispatcher
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.ExperimentalCoroutinesApi

class ResumableCall(@JvmField val continuation: CancellableContinuation<Any?>) {
    @OptIn(ExperimentalCoroutinesApi::class)
    fun resumeOn(dispatcher: LooperDispatcher, value: Any?) = with(continuation) {
        dispatcher.resumeUndispatched(value)
    }
}
