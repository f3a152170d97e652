// A store's data as a stream.
package store

import kotlinx.coroutines.flow.Flow
import streams.StreamCollector
import streams.ValueStream

class StoreStream(@JvmField val data: Flow<Any?>) : ValueStream {
    override suspend fun runSuspend(p0: StreamCollector) = data.collect(p0)
}
