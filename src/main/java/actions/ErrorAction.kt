// What a catch stream does with its upstream's failure: it may emit more values into collector.
package actions

import streams.StreamCollector

fun interface ErrorAction {
    suspend fun handle(collector: StreamCollector, error: Throwable)
}
