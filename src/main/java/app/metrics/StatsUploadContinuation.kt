package app.metrics

import app.zennonix.core.ZennonixRefresher
import app.zennonix.core.ZennonixSession
import app.zennonix.core.runOnDatabase
import org.json.JSONObject

class StatsUploadContinuation(
    private val savedIndex: Int,
    private val owner: StatsUploader, private val eventType: JSONObject,
) : suspend (X9.A_2) -> Unit {

    override suspend fun invoke(scope: X9.A_2) {
        val userTracker = owner.userTracker
        val tracker = owner.deviceTracker
        var deviceRowId = tracker.deviceRowId
        // A row id of -1 means not yet known. If no current device exists either, nothing is
        // stored.
        if (deviceRowId == -1) {
            val device = tracker.currentDevice() ?: return
            deviceRowId = device.rowId
        }
        var userRowId = userTracker.userRowId.get()
        if (userRowId == -1) {
            // Without a known user, the row id stays -1.
            userRowId = userTracker.currentUser()?.rowId ?: -1
        }
        // Records for savedIndex 4 or 5 are always stored with user -1, whatever user is known.
        val net = if (savedIndex != 4 && savedIndex != 5) userRowId else -1
        val metadata = PendingStatsRecord(deviceRowId, net)
        metadata.payload = eventType.toString()
        // The record carries the start time of the current session.
        metadata.sessionStart = ZennonixSession.sessionStart
        ZennonixRefresher.refresh()
        runOnDatabase(owner.dbHolder, StatsDbContinuation(metadata))
        val listeners = ZennonixSession.listeners
        ZennonixRefresher.refresh()
    }
}
