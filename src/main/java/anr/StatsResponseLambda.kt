package anr

import androidx.room.CoroutinesRoom
import app.portal.PortalResponse
import com.zoho.apptics.core.AppticsDB

/**
 * Applies the server's answer to the crash rows [ids] that were sent: delivered rows are deleted,
 * the others count one more failed sync.
 */
class StatsResponseLambda(
    private val response: PortalResponse,
    private val ids: ArrayList<Int>,
    private val repository: CrashStatsRepository
) {
    suspend fun invoke(database: AppticsDB) {
        val dao = database.b()
        CoroutinesRoom.execute(dao.database, true, CrashStatsWriteTask(dao, ids, if (response.success) 1 else 0))
        repository.statsSyncTime.set(System.currentTimeMillis())
    }
}
