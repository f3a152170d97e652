// Work run as one critical section on the store; its result is handed back.
package sync

interface CriticalSection {
    fun cleanup(): Any?
}
