/*
 * Applies a server response to a batch of ANR stats. On success it runs AnrStatsWriteTask with
 * mode 1 over the batch's row ids. Otherwise it uses mode 0, and when statusCode is 3 it also runs
 * RetryStatsLambda on the manager's database. Both paths end by calling
 * ZennonixHelper.loadArchiveStatus.
 */
package anr

import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import androidx.room.CoroutinesRoom
import com.zoho.apptics.core.AppticsDB
import app.portal.PortalResponse
import java.util.Objects

internal class CrashStatsSyncLambda(
    private val config: PortalResponse,
    private val stats: ArrayList<AnrStats>,
    private val manager: CrashStatsManager
) : suspend (AppticsDB) -> Unit {
    override suspend operator fun invoke(it: AppticsDB) {
        if (config.success) {
            val dao = it.a()
            // The row ids are copied into a new ArrayList for the task. The true argument runs the
            // task inside a Room transaction.
            CoroutinesRoom.execute(dao.database, true, AnrStatsWriteTask(dao, ArrayList(stats.map { it.rowId }), 1))
            ZennonixInstance.instances
            ZennonixHelper.loadArchiveStatus()
            return
        }

        val dao = it.a()
        CoroutinesRoom.execute(dao.database, true, AnrStatsWriteTask(dao, ArrayList(stats.map { it.rowId }), 0))
        if(config.statusCode == 3){
            ZennonixUtils.withDatabase(manager.zennonixDB, RetryStatsLambda(stats, manager))
        }
        Objects.toString(stats)
        ZennonixInstance.instances
        ZennonixHelper.loadArchiveStatus()
    }

}
