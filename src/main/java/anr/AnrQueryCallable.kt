/*
 * Turns one prepared NonFatalStats query into a result when Room calls it: either a list of row
 * groups or a single row. The cursor is always closed and the query released afterwards.
 */
package anr

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable

/**
 * Maps one prepared NonFatalStats query of [NonFatalStatsDao] by kind: 0 reads the groups
 * (deviceRowId, userRowId, firstAttemptTimestamp by position) as [EditorBinding]s, any other kind
 * maps the first row to a [NonFatalStats], or null when there is none.
 */
internal class AnrQueryCallable(
    private val dao: NonFatalStatsDao,
    private val query: RoomSQLiteQuery,
    private val kind: Int
) : Callable<Any?> {
    override fun call(): Any? {
        val cursor = query(dao.database, query, false)
        try {
            if (kind == 0) {
                val groups = ArrayList<EditorBinding>(cursor.count)
                while (cursor.moveToNext()) {
                    // Columns are read by position, so the query must select deviceRowId,
                    // userRowId and firstAttemptTimestamp in that order.
                    groups.add(EditorBinding(cursor.getInt(0), cursor.getInt(1), cursor.getLong(2)))
                }
                return groups
            }
            // Only the first row is mapped and any further rows are ignored; an empty result gives
            // null rather than throwing.
            if (!cursor.moveToFirst()) {
                return null
            }
            // The third constructor argument comes from the sessionId column; each column index is
            // looked up by name, so a missing column throws.
            val stats = NonFatalStats(
                cursor.getInt(getColumnIndexOrThrow(cursor, "deviceRowId")),
                cursor.getInt(getColumnIndexOrThrow(cursor, "userRowId")),
                cursor.getLong(getColumnIndexOrThrow(cursor, "sessionId"))
            )
            stats.rowId = cursor.getInt(getColumnIndexOrThrow(cursor, "rowId"))
            stats.crashJson = cursor.getString(getColumnIndexOrThrow(cursor, "crashJson"))
            stats.syncFailedCounter = cursor.getInt(getColumnIndexOrThrow(cursor, "syncFailedCounter"))
            stats.sessionStartTime = cursor.getLong(getColumnIndexOrThrow(cursor, "sessionStartTime"))
            stats.retryCount = cursor.getInt(getColumnIndexOrThrow(cursor, "retryCount"))
            stats.firstAttemptTimestamp = cursor.getLong(getColumnIndexOrThrow(cursor, "firstAttemptTimestamp"))
            stats.lastAttemptTimestamp = cursor.getLong(getColumnIndexOrThrow(cursor, "lastAttemptTimestamp"))
            return stats
        } finally {
            cursor.close()
            query.release()
        }
    }
}
