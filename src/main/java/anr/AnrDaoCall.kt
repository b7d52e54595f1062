/*
 * Runs one of two ANRStats jobs on the DAO's database when Room calls it: a batch update inside a
 * transaction, or a read that turns every row of a prepared query into an AnrStats. The kind given
 * at construction decides which job runs, and arg must match it: a list for the update, a
 * RoomSQLiteQuery for the read.
 */
package anr

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable

/**
 * One ANRStats call of [AnrStatsDao], picked by kind: 0 maps every row of the prepared query in
 * [arg] to an [AnrStats], 2 writes the rows in [arg] (a list of AnrStats) back through the
 * DAO's update adapter in one transaction.
 */
internal class AnrDaoCall(
    private val dao: AnrStatsDao,
    private val kind: Int,
    private val arg: Any?
) : Callable<Any?> {
    override fun call(): Any? {
        // Only kind 2 writes, and every other kind falls through to the read below.
        if (kind == 2) {
            dao.database.beginTransaction()
            try {
                dao.counterQuery.updateAll(arg as List<*>)
                // Marking success before endTransaction commits the update; if updateAll throws,
                // endTransaction runs without it and the changes are rolled back.
                dao.database.setTransactionSuccessful()
                return Unit
            } finally {
                dao.database.endTransaction()
            }
        }
        val statement = arg as RoomSQLiteQuery
        val cursor = query(dao.database, statement, false)
        try {
            // Indices are resolved once before the loop, so a missing column throws before any row
            // is read.
            val deviceRowId = getColumnIndexOrThrow(cursor, "deviceRowId")
            val userRowId = getColumnIndexOrThrow(cursor, "userRowId")
            val timeStamp = getColumnIndexOrThrow(cursor, "timeStamp")
            val rowId = getColumnIndexOrThrow(cursor, "rowId")
            val crashJson = getColumnIndexOrThrow(cursor, "crashJson")
            val syncFailedCounter = getColumnIndexOrThrow(cursor, "syncFailedCounter")
            val sessionStartTime = getColumnIndexOrThrow(cursor, "sessionStartTime")
            val retryCount = getColumnIndexOrThrow(cursor, "retryCount")
            val firstAttemptTimestamp = getColumnIndexOrThrow(cursor, "firstAttemptTimestamp")
            val lastAttemptTimestamp = getColumnIndexOrThrow(cursor, "lastAttemptTimestamp")
            // An empty cursor yields an empty list, never null.
            val result = ArrayList<AnrStats>(cursor.count)
            while (cursor.moveToNext()) {
                val item = AnrStats(cursor.getInt(deviceRowId), cursor.getInt(userRowId), cursor.getLong(timeStamp))
                item.rowId = cursor.getInt(rowId)
                item.crashJson = cursor.getString(crashJson)
                item.syncFailedCounter = cursor.getInt(syncFailedCounter)
                item.sessionStartTime = cursor.getLong(sessionStartTime)
                item.retryCount = cursor.getInt(retryCount)
                item.firstAttemptTimestamp = cursor.getLong(firstAttemptTimestamp)
                item.lastAttemptTimestamp = cursor.getLong(lastAttemptTimestamp)
                result.add(item)
            }
            return result
        } finally {
            // The cursor is closed and the statement released on every exit, including when
            // mapping a row throws.
            cursor.close()
            statement.release()
        }
    }
}
