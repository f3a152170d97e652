// A value held by reference, so that other objects can read and replace it.
package refs

class ValueRef(@JvmField var value: Any? = EMPTY) {
    companion object {
        /** What a ValueRef made with no value holds: no value yet. */
        @JvmField
        val EMPTY = Any()
    }
}
