/*
 * Counts the rows of the CrashStats table by running a parameterless COUNT(*) query on Room's
 * non-transactional path with a fresh CancellationSignal, and returns the untyped result.
 */
package anr

import android.os.CancellationSignal

import androidx.room.CoroutinesRoom
import androidx.room.RoomSQLiteQuery

import com.zoho.apptics.core.AppticsDB

class CrashRowCountLambda {
    suspend fun invoke(database: AppticsDB): Any? {
        val analyticsCrashStatsDao = database.b()
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM CrashStats", 0)
        val signal = CancellationSignal()
        return CoroutinesRoom.execute(analyticsCrashStatsDao.database, false, signal, CrashStatsQuery(analyticsCrashStatsDao, query, 3))
    }
}
