/*
 * Records one crash payload. The JSON is always saved under "lastCrashInfo", and
 * "isLastCrashTracked" records whether a row will be stored, depending on three tracking checks.
 * When tracking is on, the device row id is resolved from the cache, then from the stored device,
 * then from an awaited device sync, and the user row id from the cache or the stored user. A
 * CrashStats row is then built and inserted through CrashCountLambda inside
 * ZennonixUtils.withDatabase. The stats come back with their new row id, or null if tracking is
 * off, no device is found or the insert yields null.
 */
package anr

import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import core.AppticsFlags

import devices.DeviceSyncLambda

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class CrashStatsLambda(@JvmField val repository: CrashStatsRepository,
                       @JvmField val statJson: JSONObject
) {
    suspend fun invoke(): CrashStats? {
        val j = statJson.toString()
        val r = repository.trackingSettings
        val a = repository.preferences
        AppticsFlags.isDebugMode()
        a.edit().putString("lastCrashInfo", j).apply()
        // A failure in any one of the three checks ends the method here: the crash info stays in
        // preferences, but no row is written.
        if (!r.isTrackingEnabled() || AppticsFlags.isTrackingPaused() || !AppticsFlags.isEnabled()) {
            AppticsFlags.isDebugMode()
            r.isTrackingEnabled()
            AppticsFlags.isTrackingPaused()
            AppticsFlags.isEnabled()
            AppticsFlags.isDebugMode()
            a.edit().putBoolean("isLastCrashTracked", false).apply()
            return null
        }
        a.edit().putBoolean("isLastCrashTracked", true).apply()
        val statsRepository = repository.deviceManager
        var deviceRowId = statsRepository.cachedRowId
        if (deviceRowId == -1) {
            val device = statsRepository.getCurrentDevice()
            if (device != null) {
                deviceRowId = device.rowId
            } else {
                // no device stored yet: start a device sync, then read it again
                val manager = repository.deviceManager
                // The sync is awaited. If the re-read after it still finds no device, nothing is
                // stored and null is returned.
                withContext(manager.dispatcher) { DeviceSyncLambda(manager).invoke() }
                val syncedDevice = repository.deviceManager.getCurrentDevice() ?: return null
                deviceRowId = syncedDevice.rowId
            }
        }
        var userRowId = repository.userManager.cachedRowId.get()
        // Having no user does not stop the insert: with no cached or stored user, the row keeps -1
        // as its user row id.
        if (userRowId == -1) {
            val user = repository.userManager.getCurrentUser()
            userRowId = if (user != null) user.rowId else -1
        }
        val trackingState = repository.trackingSettings.getDeviceTrackingStatus()
        // Tracking states 4 and 6 store the crash without a user. For example, state 4 with user
        // row 7 gives -1, and any other state keeps 7.
        val index = if (trackingState != 4 && trackingState != 6) userRowId else -1
        val stats = CrashStats(deviceRowId, index)
        stats.crashJson = statJson.toString()
        stats.sessionStartTime = ZennonixInstance.lastSyncTime
        AppticsFlags.isDebugMode()
        val rowId = ZennonixUtils.withDatabase(repository.database) { CrashCountLambda(stats).invoke(it) }
        if (rowId != null) {
            AppticsFlags.isDebugMode()
            stats.rowId = rowId
            return stats
        }
        return null
    }
}
