// Where events go: the backend, the priority and the extras of a transport.
package transport

data class TransportContext(val backendName: String, val priority: Int, val extras: String?)
