package anr

import androidx.room.CoroutinesRoom
import app.stats.ZennonixInstance
import app.stats.ZennonixUtils
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicLong
import kotlin.coroutines.Continuation

/**
 * The non-fatal errors the app reports: stores each as a NonFatalStats row of the current device
 * and user, and sends the stored rows through the stats sync.
 */
class NonFatalStatsManager(private val repository: CrashStatsRepository, private val statsSync: CrashStatsSync) {

    /** The time of the last attempt to send; NonFatalRowsUpdateCoroutine stamps the rows with it. */
    @JvmField
    val lastAttemptTime = AtomicLong(0L)

    /** Counts one more failed sync on the rows [ids]. */
    suspend fun fetchFailed(ids: ArrayList<Int>?) {
        if (ids.isNullOrEmpty()) return
        ZennonixUtils.withDatabase(repository.database) {
            val dao = it.nonFatalStatsDao()
            CoroutinesRoom.execute(dao.database, true, NonFatalStatsWriteTask(dao, ids, 0))
        }
    }

    /** Marks the rows [ids] as being sent now: one retry less, the attempt time stamped. */
    suspend fun fetchPending(ids: ArrayList<Int>?) {
        if (ids.isNullOrEmpty()) return
        lastAttemptTime.set(System.currentTimeMillis())
        ZennonixUtils.withDatabase(repository.database) {
            suspendWith(NonFatalRowsUpdateCoroutine(ids, this, null), it)
        }
    }

    suspend fun sync() = statsSync.syncNonFatalStats()

    /** Stores the error [json]; unless [isSync] (stored for a later sync) the rows are sent now. */
    suspend fun sendReport(json: JSONObject?, isSync: Boolean) {
        json ?: return
        val deviceRowId = repository.deviceManager.cachedRowId.takeIf { it != -1 }
            ?: repository.deviceManager.getCurrentDevice()?.rowId ?: return
        val userRowId = repository.userManager.cachedRowId.get().takeIf { it != -1 }
            ?: repository.userManager.getCurrentUser()?.rowId ?: -1
        val stats = NonFatalStats(deviceRowId, userRowId, ZennonixInstance.lastSyncTime)
        stats.crashJson = json.toString()
        stats.sessionStartTime = ZennonixInstance.lastSyncTime
        ZennonixUtils.withDatabase(repository.database) {
            val dao = it.nonFatalStatsDao()
            CoroutinesRoom.execute(dao.database, true, java.util.concurrent.Callable { dao.insertAdapter.insertAndReturnId(stats) })
        }
        if (!isSync) sync()
    }

    companion object {
        /**
         * Marks the rows [ids] (when given) as being sent, then sends the stored rows; [attempt] is
         * the frame's attempt counter (0 on the first call).
         */
        @JvmStatic
        @Suppress("UNUSED_PARAMETER")
        suspend fun flush(manager: NonFatalStatsManager, attempt: Int, ids: ArrayList<Int>?) {
            manager.fetchPending(ids)
            manager.sync()
        }

        private suspend fun suspendWith(block: NonFatalRowsUpdateCoroutine, database: Any): Any? =
            kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn { cont: Continuation<Any?> ->
                block.invoke(database, cont)
            }
    }
}
