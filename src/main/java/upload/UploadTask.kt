// The upload job's parts: the event store it reads and the scheduler it hands contexts to.
package upload

import scheduling.Scheduler
import storage.EventStore

class UploadTask(@JvmField val store: EventStore, @JvmField val scheduler: Scheduler)
