// A value swapped atomically, through its methods or through the shared field updater.
package atomic

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater

class AtomicRef(@Volatile @JvmField var value: Any?) {

    fun compareAndSet(expect: Any?, update: Any?): Boolean = UPDATER.compareAndSet(this, expect, update)

    companion object {
        @JvmField
        val UPDATER: AtomicReferenceFieldUpdater<AtomicRef, Any?> =
            AtomicReferenceFieldUpdater.newUpdater(AtomicRef::class.java, Any::class.java, "value")
    }
}
