// What a channel receives, as a stream.
package channelstreams

import kotlinx.coroutines.channels.ReceiveChannel
import streams.StreamCollector
import streams.ValueStream

class ChannelStream(@JvmField val channel: ReceiveChannel<Any?>) : ValueStream {
    /** Emits each element until the channel is closed; a channel closed with a cause throws it. */
    override suspend fun runSuspend(p0: StreamCollector) {
        for (value in channel) {
            p0.emit(value)
        }
    }
}
