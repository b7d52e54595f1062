/*
 * Runs a prepared Room query against dao.database and turns the cursor into one of four result
 * shapes chosen by _kind: a list of EditorBinding, one CrashStats or null, a list of CrashStats,
 * or one nullable Int. No branch inspects the SQL, so the caller must pick the kind that matches
 * the columns the query selects. Every path releases the query back to Room in finally. After call
 * returns, the same instance should not be called again, because its query has already been
 * released.
 */
package anr

import androidx.room.RoomSQLiteQuery
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.query
import java.util.concurrent.Callable

/**
 * Maps one prepared query according to _kind. Any value other than 0, 1 or 2 reads a single
 * nullable Int. Every branch closes its cursor and calls query.release() in finally.
 */
internal class CrashStatsQuery(
     private val dao: CrashStatsDao,
    private val query: RoomSQLiteQuery,
    private val _kind: Int
) : Callable<Any?> {
    /**
     * Each numbered branch returns from inside its try. Only kinds other than 0, 1 and 2 fall
     * through the when to the Int reader at the end.
     */
    override fun call(): Any? {
        when (_kind) {
            0 -> {
                val _cursor = query(dao.database, query, false)
                try {
                    // The list is presized to the cursor's row count. A query with no rows gives
                    // an empty list, never null.
                    val _result = ArrayList<EditorBinding>(_cursor.count)
                    while (_cursor.moveToNext()) {
                        val _item: EditorBinding
                        val _tmpDeviceRowId: Int
                        // Kind 0 reads columns by position, not by name. The SELECT must therefore
                        // put two int columns and then a long column first, in the order the
                        // EditorBinding constructor takes them.
                        _tmpDeviceRowId = _cursor.getInt(0)
                        val _tmpUserRowId: Int
                        _tmpUserRowId = _cursor.getInt(1)
                        val _tmpTimeZone: Long
                        _tmpTimeZone = _cursor.getLong(2)
                        _item = EditorBinding(_tmpDeviceRowId,_tmpUserRowId,_tmpTimeZone)
                        _result.add(_item)
                    }
                    return _result
                } finally {
                    _cursor.close()
                    query.release()
                }
            }
            // Kind 1 maps only the first row into a CrashStats and returns null when there are
            // no rows.
            1 -> {
                val _cursor_1 = query(dao.database, query, false)
                try {
                    // Column indexes are resolved by name once, before any row is read. A missing
                    // column throws at this point, and the cursor is still closed and the query
                    // released by the finally block.
                    val _cursorIndexOfDeviceRowId: Int = getColumnIndexOrThrow(_cursor_1, "deviceRowId")
                    val _cursorIndexOfUserRowId: Int = getColumnIndexOrThrow(_cursor_1, "userRowId")
                    val _cursorIndexOfRowId: Int = getColumnIndexOrThrow(_cursor_1, "rowId")
                    val _cursorIndexOfCrashJson: Int = getColumnIndexOrThrow(_cursor_1, "crashJson")
                    val _cursorIndexOfSyncFailedCounter: Int = getColumnIndexOrThrow(_cursor_1, "syncFailedCounter")
                    val _cursorIndexOfSessionStartTime: Int = getColumnIndexOrThrow(_cursor_1, "sessionStartTime")
                    val _cursorIndexOfRetryCount: Int = getColumnIndexOrThrow(_cursor_1, "retryCount")
                    val _cursorIndexOfFirstAttemptTimestamp: Int = getColumnIndexOrThrow(_cursor_1, "firstAttemptTimestamp")
                    val _cursorIndexOfLastAttemptTimestamp: Int = getColumnIndexOrThrow(_cursor_1, "lastAttemptTimestamp")
                    val _result_1: CrashStats?
                    if (_cursor_1.moveToFirst()) {
                        val _tmpDeviceRowId_1: Int
                        _tmpDeviceRowId_1 = _cursor_1.getInt(_cursorIndexOfDeviceRowId)
                        val _tmpUserRowId_1: Int
                        _tmpUserRowId_1 = _cursor_1.getInt(_cursorIndexOfUserRowId)
                        // Only deviceRowId and userRowId go through the constructor. The other
                        // seven columns are copied into the mutable properties afterwards.
                        _result_1 = CrashStats(_tmpDeviceRowId_1,_tmpUserRowId_1)
                        val _tmpRowId: Int
                        _tmpRowId = _cursor_1.getInt(_cursorIndexOfRowId)
                        _result_1.rowId = _tmpRowId
                        val _tmpCrashJson: String
                        // crashJson must be non-NULL in the row, because the value getString
                        // returns is stored in a non-null String, which throws on null.
                        _tmpCrashJson = _cursor_1.getString(_cursorIndexOfCrashJson)
                        _result_1.crashJson = _tmpCrashJson
                        val _tmpSyncFailedCounter: Int
                        _tmpSyncFailedCounter = _cursor_1.getInt(_cursorIndexOfSyncFailedCounter)
                        _result_1.syncFailedCounter = _tmpSyncFailedCounter
                        val _tmpSessionStartTime: Long
                        _tmpSessionStartTime = _cursor_1.getLong(_cursorIndexOfSessionStartTime)
                        _result_1.sessionStartTime = _tmpSessionStartTime
                        val _tmpRetryCount: Int
                        _tmpRetryCount = _cursor_1.getInt(_cursorIndexOfRetryCount)
                        _result_1.retryCount = _tmpRetryCount
                        val _tmpFirstAttemptTimestamp: Long
                        _tmpFirstAttemptTimestamp = _cursor_1.getLong(_cursorIndexOfFirstAttemptTimestamp)
                        _result_1.firstAttemptTimestamp = _tmpFirstAttemptTimestamp
                        val _tmpLastAttemptTimestamp: Long
                        _tmpLastAttemptTimestamp = _cursor_1.getLong(_cursorIndexOfLastAttemptTimestamp)
                        _result_1.lastAttemptTimestamp = _tmpLastAttemptTimestamp
                    } else {
                        _result_1 = null
                    }
                    return _result_1
                } finally {
                    _cursor_1.close()
                    query.release()
                }
            }
            2 -> {
                val _cursor_2 = query(dao.database, query, false)
                try {
                    // Kind 2 resolves the same nine named columns as kind 1, but maps every row
                    // instead of only the first.
                    val _cursorIndexOfDeviceRowId_1: Int = getColumnIndexOrThrow(_cursor_2, "deviceRowId")
                    val _cursorIndexOfUserRowId_1: Int = getColumnIndexOrThrow(_cursor_2, "userRowId")
                    val _cursorIndexOfRowId_1: Int = getColumnIndexOrThrow(_cursor_2, "rowId")
                    val _cursorIndexOfCrashJson_1: Int = getColumnIndexOrThrow(_cursor_2, "crashJson")
                    val _cursorIndexOfSyncFailedCounter_1: Int = getColumnIndexOrThrow(_cursor_2, "syncFailedCounter")
                    val _cursorIndexOfSessionStartTime_1: Int = getColumnIndexOrThrow(_cursor_2, "sessionStartTime")
                    val _cursorIndexOfRetryCount_1: Int = getColumnIndexOrThrow(_cursor_2, "retryCount")
                    val _cursorIndexOfFirstAttemptTimestamp_1: Int = getColumnIndexOrThrow(_cursor_2, "firstAttemptTimestamp")
                    val _cursorIndexOfLastAttemptTimestamp_1: Int = getColumnIndexOrThrow(_cursor_2, "lastAttemptTimestamp")
                    val _result_2: MutableList<CrashStats>
                    // The list is presized to the row count, so no rows gives an empty list rather
                    // than null.
                    _result_2 = ArrayList<CrashStats>(_cursor_2.count)
                    while (_cursor_2.moveToNext()) {
                        val _item_1: CrashStats
                        val _tmpDeviceRowId_2: Int
                        _tmpDeviceRowId_2 = _cursor_2.getInt(_cursorIndexOfDeviceRowId_1)
                        val _tmpUserRowId_2: Int
                        _tmpUserRowId_2 = _cursor_2.getInt(_cursorIndexOfUserRowId_1)
                        _item_1 = CrashStats(_tmpDeviceRowId_2,_tmpUserRowId_2)
                        val _tmpRowId_1: Int
                        _tmpRowId_1 = _cursor_2.getInt(_cursorIndexOfRowId_1)
                        _item_1.rowId = _tmpRowId_1
                        val _tmpCrashJson_1: String
                        _tmpCrashJson_1 = _cursor_2.getString(_cursorIndexOfCrashJson_1)
                        _item_1.crashJson = _tmpCrashJson_1
                        val _tmpSyncFailedCounter_1: Int
                        _tmpSyncFailedCounter_1 = _cursor_2.getInt(_cursorIndexOfSyncFailedCounter_1)
                        _item_1.syncFailedCounter = _tmpSyncFailedCounter_1
                        val _tmpSessionStartTime_1: Long
                        _tmpSessionStartTime_1 = _cursor_2.getLong(_cursorIndexOfSessionStartTime_1)
                        _item_1.sessionStartTime = _tmpSessionStartTime_1
                        val _tmpRetryCount_1: Int
                        _tmpRetryCount_1 = _cursor_2.getInt(_cursorIndexOfRetryCount_1)
                        _item_1.retryCount = _tmpRetryCount_1
                        val _tmpFirstAttemptTimestamp_1: Long
                        _tmpFirstAttemptTimestamp_1 = _cursor_2.getLong(_cursorIndexOfFirstAttemptTimestamp_1)
                        _item_1.firstAttemptTimestamp = _tmpFirstAttemptTimestamp_1
                        val _tmpLastAttemptTimestamp_1: Long
                        _tmpLastAttemptTimestamp_1 = _cursor_2.getLong(_cursorIndexOfLastAttemptTimestamp_1)
                        _item_1.lastAttemptTimestamp = _tmpLastAttemptTimestamp_1
                        // Rows are appended in cursor order, so the list keeps whatever ORDER BY
                        // the SQL applied.
                        _result_2.add(_item_1)
                    }
                    return _result_2
                } finally {
                    _cursor_2.close()
                    query.release()
                }
            }
        }
        // This point is reached for any other kind, for example 3 or -1. It reads column 0 of the
        // first row only.
        val _cursor_3 = query(dao.database, query, false)
        try {
            val _result_3: Int?
            if (_cursor_3.moveToFirst()) {
                val _tmp: Int?
                if (_cursor_3.isNull(0)) {
                    _tmp = null
                } else {
                    _tmp = _cursor_3.getInt(0)
                }
                _result_3 = _tmp
            } else {
                _result_3 = null
            }
            return _result_3
        } finally {
            _cursor_3.close()
            query.release()
        }
    }

}
