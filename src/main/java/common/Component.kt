// A clock (kind 19: wall time, kind 18: time since boot, both in ms) or, for kind 0, the opaque
// token of a background task queue.
package common

import android.os.SystemClock

class Component(@JvmField val kind: Int) {

    fun getTime(): Long = if (kind == 18) SystemClock.elapsedRealtime() else System.currentTimeMillis()
}
