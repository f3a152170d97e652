// An unchecked wrapper for a checked exception, such as an interrupted wait.
package errors

class WrappedException(cause: Throwable) : RuntimeException(cause)
