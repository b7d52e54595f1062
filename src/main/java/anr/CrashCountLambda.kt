/*
 * Runs CrashStatsCallable for the given stats in a Room write transaction through the DAO from
 * database.b() and returns the result, which is read as a row id and narrowed to Int.
 */
package anr

import androidx.room.CoroutinesRoom

import com.zoho.apptics.core.AppticsDB

class CrashCountLambda(@JvmField val stats: CrashStats) {
    suspend fun invoke(database: AppticsDB): Int {
        val analyticsCrashStatsDao = database.b()
        val rowId = CoroutinesRoom.execute(analyticsCrashStatsDao.database, true, CrashStatsCallable(analyticsCrashStatsDao, 3, stats))
        return (rowId as Number).toLong().toInt()
    }
}
