// Streams of values collected in a coroutine (the shape of a kotlinx Flow), and the collectors
// that the distinct and map operators put between a stream and its downstream.
package streams

import backend.ValueTransform
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import refs.ValueRef

/** Where a stream's values go. */
typealias StreamCollector = FlowCollector<Any?>

/** runSuspend emits the stream's values into the collector and returns when the stream ends. */
interface ValueStream {
    suspend fun runSuspend(p0: StreamCollector)
}

/**
 * Runs the stream into collector and returns what the stream threw, or null when it ended. What
 * collector itself throws, and the cancellation of this coroutine, are thrown on.
 */
suspend fun ValueStream.catchErrors(collector: StreamCollector): Throwable? {
    var fromDownstream: Throwable? = null
    try {
        runSuspend { value ->
            try {
                collector.emit(value)
            } catch (e: Throwable) {
                fromDownstream = e
                throw e
            }
        }
    } catch (e: Throwable) {
        if (e === fromDownstream || currentCoroutineContext()[Job]?.isCancelled == true) throw e
        return e
    }
    return null
}

/** How a distinct stream compares values: the key of each, and whether two keys are the same. */
class DistinctStream(
    @JvmField val keyOf: (Any?) -> Any? = { it },
    @JvmField val same: (Any?, Any?) -> Boolean = { old, new -> old == new },
)

/** Passes a value on only when its key is not the same as the last key passed, held in last. */
class DistinctCollector(
    private val last: ValueRef,
    private val downstream: StreamCollector,
    private val distinct: DistinctStream,
) : StreamCollector {
    override suspend fun emit(value: Any?) {
        val key = distinct.keyOf(value)
        val previous = last.value
        if (previous === ValueRef.EMPTY || !distinct.same(previous, key)) {
            last.value = key
            downstream.emit(value)
        }
    }
}

/** Kind 1 (the map operator) passes on each value through the transform. */
class MappingCollector(
    @JvmField val kind: Int,
    private val downstream: StreamCollector,
    private val transform: ValueTransform,
) : StreamCollector {
    override suspend fun emit(value: Any?) = downstream.emit(transform.apply(value))
}
