// The SQLite event store, its settings and the readers that turn its rows into objects.
package storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import common.Component
import transport.TransportContext

class EventStore(@JvmField val clock: Component, monotonicClock: Component, @JvmField val config: StoreConfig,
    private val schemaManager: SchemaManager) {

    fun getDatabase(): SQLiteDatabase = schemaManager.writableDatabase

    companion object {
        /** Reads the cursor and closes it, even when the reader throws. */
        @JvmStatic
        fun tryWithCursor(cursor: Cursor, reader: CursorReader): Any? = cursor.use { reader.read(it) }
    }
}

/** cleanUpAge: events older than this many ms are deleted. */
class StoreConfig(@JvmField val cleanUpAge: Long) {
    companion object {
        @JvmField
        val DEFAULT = StoreConfig(7L * 24 * 60 * 60 * 1000)
    }
}

fun interface CursorReader {
    fun read(cursor: Cursor): Any?
}

object Readers {
    /** Rows of (_id, backend_name, priority, extras) as a list of TransportContext. */
    @JvmField
    val TRANSPORT_CONTEXTS = CursorReader { cursor ->
        val contexts = ArrayList<TransportContext>()
        while (cursor.moveToNext()) {
            contexts.add(TransportContext(cursor.getString(1), cursor.getInt(2), cursor.getString(3)))
        }
        contexts
    }
}
