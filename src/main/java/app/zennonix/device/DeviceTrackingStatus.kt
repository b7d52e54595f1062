/*
 * Stores a device tracking status code in SharedPreferences, marks it dirty whenever it changes,
 * and notifies an optional listener on Dispatchers.IO. flushDirtyStatus, when
 * ZennonixUtils.canSync allows, reads a code from the database, clears the dirty flag and feeds
 * that code back through setTrackingStatus, which marks the status dirty again if it differs.
 * isTrackingEnabled and isTrackingSuspended sort the stored code into the sets {1, 3, 4, 6} and
 * {1, 2, 4, 5}.
 */
package app.zennonix.device

import app.tracking.TrackingListener
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import app.stats.DatabaseHolder
import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class DeviceTrackingStatus(
    val context: Context?,
    val preferences: SharedPreferences,
    val zennonixDB: DatabaseHolder
) {

    val statusMutex = Mutex()
    var statusListener: TrackingListener? = null

    fun getDeviceTrackingStatus(): Int {
        // -2 is returned when no status has been stored; it is in neither set below.
        return preferences.getInt("deviceTrackingStatus", -2)
    }

    fun isTrackingEnabled(): Boolean {
        val status = getDeviceTrackingStatus()
        return status == 4 || status == 1 || status == 6
                || status == 3
    }

    fun isTrackingSuspended(): Boolean {
        val status = getDeviceTrackingStatus()
        // Codes 1 and 4 fall in both sets, so both checks can be true at once.
        return status == 4 || status == 1 || status == 5
                || status == 2
    }

    fun setTrackingStatus(status: Int) {
        var newStatus = status
        // At level 0 the statuses 4, 5 and 6 fall back to 1, 2 and 3.
        if (ZennonixInstance.maxLevel == 0) {
            newStatus = when (newStatus) {
                4 -> 1
                5 -> 2
                6 -> 3
                else -> newStatus
            }
        }
        // This compares the mapped value, so at level 0 a 4 over a stored 1 leaves it as it is.
        if (preferences.getInt(
                "deviceTrackingStatus",
                -2
            ) != newStatus
        ) {
            // The status and the dirty flag are written in two separate asynchronous edits.
            preferences.edit().putInt("deviceTrackingStatus", newStatus).apply()
            preferences.edit().putBoolean("isTrackingStatusDirty", true).apply()
            val listener = statusListener
            if (listener != null) {
                // Without a listener or a config, the change is still stored, but no one is
                // notified.
                val config = listener.getConfig()
                if (config != null) {
                    // The scope is not kept, so this call returns before the listener runs, and
                    // the launched work is not cancelled from here.
                    CoroutineScope(Dispatchers.IO).launch {
                        listener.onTrackingUpdated(config)
                    }
                }
            }
        }
    }

    suspend fun flushDirtyStatus() {
        // Skips when another flush is already running.
        if (statusMutex.isLocked) return
        statusMutex.withLock {
            if (preferences.getBoolean("isTrackingStatusDirty", false)) {
                if (ZennonixUtils.canSync(context)) {
                    withContext(Dispatchers.IO) {
                        val isTrackingEnabled = zennonixDB.crashStatsDao.isTrackingEnabled()
                        // The flag is cleared before setTrackingStatus runs, so a database code
                        // that differs from the stored one leaves the flag dirty again.
                        preferences.edit().putBoolean("isTrackingStatusDirty", false)
                            .apply()
                        // -1 from the database only sets isTrackingEnabled to false and leaves the
                        // stored status code as it was.
                        if (isTrackingEnabled != -1) {
                            preferences.edit().putBoolean("isTrackingEnabled", true)
                                .apply()
                            // Any listener call launched from here runs in its own scope and may
                            // still be running after the lock is released.
                            setTrackingStatus(isTrackingEnabled)
                        } else {
                            preferences.edit().putBoolean("isTrackingEnabled", false)
                                .apply()
                        }
                    }
                }
            }
        }
    }
}
