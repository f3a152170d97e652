// A capture session's config, its requests and its state.
package session

class SessionConfig

/** A retained request stays in the session holder. */
class Request(@JvmField val retained: Boolean)

enum class State { PENDING, CREATING, CREATED }
