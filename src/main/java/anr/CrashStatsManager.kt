/*
 * Loads the ANR rows for the given row ids and stores the first row's lastAttemptTimestamp in
 * lastSyncTime. It then raises each row's retry count in memory, passes the list to
 * DeleteStatsLambda and returns the first row.
 */
package anr

import android.content.Context
import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import app.stats.DatabaseHolder
import app.stats.ZennonixUtils
import app.zennonix.device.DeviceInfoManager as DeviceManager
import app.zennonix.device.DeviceTrackingStatus
import jwt.ZennonixSyncManager as AuthProtocol
import kotlinx.coroutines.sync.Mutex
import user.UserManager
import java.util.Objects
import java.util.concurrent.atomic.AtomicLong

internal class CrashStatsManager(
    private val context: Context,
    internal val zennonixDB: DatabaseHolder,
    private val zennonixAuthProtocol: AuthProtocol,
    private val zennonixDeviceManager: DeviceManager,
    private val zennonixUserManager: UserManager,
    private val zennonixDeviceTrackingState: DeviceTrackingStatus
) {

    private val mutex = Mutex()

    internal val lastSyncTime = AtomicLong(0L)

    @Suppress("UNCHECKED_CAST")
    suspend fun sendStats(ids: ArrayList<Int>): AnrStats? {

        // The untyped query result is cast to a nullable list of AnrStats. A null or empty result
        // returns null before lastSyncTime or any row is touched.
        val stats = (ZennonixUtils.withDatabase(zennonixDB, QueryAnrStatsLambda(ids))) as List<AnrStats>?

        if (stats.isNullOrEmpty()) {
            Objects.toString(ids)
            ZennonixInstance.instances
            ZennonixHelper.loadArchiveStatus()
            return null
        }

        ZennonixInstance.instances
        val currentTime = System.currentTimeMillis()

        val timeStamp = stats.first().lastAttemptTimestamp
        // lastSyncTime is an AtomicLong, so other threads can read this value without further
        // locking.
        lastSyncTime.set(timeStamp)

        // A row with retryCount 0 becomes 1 and gets the current time as firstAttemptTimestamp. A
        // row at 2 becomes 3 and keeps its earlier first timestamp.
        stats.forEach {
            if (it.retryCount == 0) {
                it.retryCount = 1
                it.firstAttemptTimestamp = currentTime
            } else {
                it.retryCount += 1
            }
        }

        // DeleteStatsLambda receives the list after the retry counts are raised, and the returned
        // first row carries those raised values.
        ZennonixUtils.withDatabase(zennonixDB, DeleteStatsLambda(stats))

        return stats.first()
    }
}
