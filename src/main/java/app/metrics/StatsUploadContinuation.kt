/*
 * Turns a JSON event into a PendingStatsRecord and saves it. The cached device and user row ids
 * are used unless they are -1, in which case they are looked up. With no current device it returns
 * without saving, and a missing user gives -1. The record takes the JSON text and
 * ZennonixInstance.lastSyncTime and is written by StatsDbContinuation on owner's database.
 */
package app.metrics

import anr.CrashStatsRepository
import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

class StatsUploadContinuation(
    private val savedIndex: Int,
    private val owner: CrashStatsRepository, private val eventType: JSONObject,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val userTracker = owner.userManager
        val tracker = owner.deviceManager
        var deviceRowId = tracker.cachedRowId
        if (deviceRowId == -1) {
            val device = tracker.getCurrentDevice() ?: return
            deviceRowId = device.rowId
        }
        var userRowId = userTracker.cachedRowId.get()
        if (userRowId == -1) {
            userRowId = userTracker.getCurrentUser()?.rowId ?: -1
        }
        // Indexes 4 and 5 store -1 as the user.
        val net = if (savedIndex != 4 && savedIndex != 5) userRowId else -1
        val metadata = PendingStatsRecord(deviceRowId, net)
        metadata.payload = eventType.toString()
        metadata.sessionStart = ZennonixInstance.lastSyncTime
        ZennonixHelper.loadArchiveStatus()
        ZennonixUtils.withDatabase(owner.database, StatsDbContinuation(metadata))
        val listeners = ZennonixInstance.instances
        ZennonixHelper.loadArchiveStatus()
    }
}
