package user

import androidx.room.RoomSQLiteQuery
import androidx.room.util.query
import app.stats.DatabaseHolder
import app.stats.ZennonixUtils
import java.util.concurrent.atomic.AtomicInteger

/**
 * The analytics SDK's current user: the ZennonixUserInfo row marked current.
 */
class UserManager(private val database: DatabaseHolder) {

    /** The row id of the current user once it was read, else -1. */
    val cachedRowId = AtomicInteger(-1)

    suspend fun getCurrentUser(): UserInfo? = ZennonixUtils.withDatabase(database) { db ->
        val statement = RoomSQLiteQuery.acquire("SELECT rowId FROM ZennonixUserInfo WHERE isCurrent = ? ORDER BY rowId DESC LIMIT 1", 1)
        statement.bindLong(1, 1)
        val cursor = query(db, statement, false)
        try {
            if (cursor.moveToFirst()) UserInfo(cursor.getInt(0)) else null
        } finally {
            cursor.close()
            statement.release()
        }
    }?.also { cachedRowId.set(it.rowId) }

    class UserInfo(val rowId: Int)
}
