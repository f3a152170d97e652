// Schedules the upload of a transport context's events.
package scheduling

import transport.TransportContext

interface Scheduler {
    fun schedule(context: TransportContext, attempt: Int, force: Boolean)
}

/** Keeps each scheduled context with its attempt number; a later call replaces it only when forced. */
class UploadScheduler : Scheduler {
    @JvmField
    val scheduled = LinkedHashMap<TransportContext, Int>()

    @Synchronized
    override fun schedule(context: TransportContext, attempt: Int, force: Boolean) {
        if (force || context !in scheduled) {
            scheduled[context] = attempt
        }
    }
}
