package anr

import androidx.room.CoroutinesRoom
import com.zoho.apptics.core.AppticsDB

/**
 * Queues the ANR rows [stats] for another attempt after a network failure: one retry less, the
 * manager's last sync time stamped on them (AnrStatsUpdateTask mode 0).
 */
internal class RetryStatsLambda(
    private val stats: ArrayList<AnrStats>,
    private val manager: CrashStatsManager
) : suspend (AppticsDB) -> Unit {
    override suspend operator fun invoke(it: AppticsDB) {
        val dao = it.a()
        CoroutinesRoom.execute(dao.database, true, AnrStatsUpdateTask(dao, ArrayList(stats.map { it.rowId }), manager.lastSyncTime.get(), 0))
    }
}
