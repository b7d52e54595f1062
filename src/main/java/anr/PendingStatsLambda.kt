/*
 * Runs CrashStatsUpdateTask in a Room write transaction over the given row ids, with the
 * repository's current statsSyncTime and 0. It then returns the DAO so the caller can use it.
 */
package anr

import androidx.room.CoroutinesRoom

import com.zoho.apptics.core.AppticsDB

import core.AppticsFlags

import java.util.ArrayList
import java.util.Objects

class PendingStatsLambda(
    @JvmField val list: ArrayList<Int>,
    @JvmField val repository: CrashStatsRepository
) {
    suspend fun invoke(database: AppticsDB): CrashStatsDao {
        val danrDao = database.b()
        val syncTime = repository.statsSyncTime.get()
        CoroutinesRoom.execute(danrDao.database, true, CrashStatsUpdateTask(danrDao, list, syncTime, 0))
        Objects.toString(list)
        AppticsFlags.isDebugMode()
        return danrDao
    }
}
