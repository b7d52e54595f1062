package anr

import androidx.room.CoroutinesRoom
import app.stats.ZennonixUtils
import com.zoho.apptics.core.AppticsDB
import kotlinx.coroutines.sync.Mutex
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlin.jvm.internal.Ref

/**
 * Sends the stored crash and non-fatal rows: first drops the rows past their limits, then sends
 * each group of rows (one device, user and first attempt time) as one batch and applies the answer.
 */
class CrashStatsSync(val repository: CrashStatsRepository) {

    /** Rows that failed to sync this many times are dropped. */
    val cutoffTime = 5

    /** Held by a running non-fatal sync (SyncStatsWithLockAction). */
    val mutex = Mutex()

    suspend fun syncCrashStats() {
        run(CrashStatsCleanupAction(this, keptSince(), null))
        @Suppress("UNCHECKED_CAST")
        for (group in run(CrashStatsGroupsAction(2, null)) as List<EditorBinding>) {
            val ref = Ref.ObjectRef<CrashStats?>()
            ref.element = run(CrashStatsQueryAction(group, null)) as CrashStats?
            val rows = ArrayList<CrashStats>()
            while (ref.element != null) {
                rows.add(ref.element!!)
                ref.element = run(CrashStatsFetchAction(ref, group, null)) as CrashStats?
            }
            val ids = ArrayList(rows.map { it.rowId })
            ZennonixUtils.withDatabase(repository.database) { PendingStatsLambda(ids, repository).invoke(it) }
            val response = StatsSendLambda(true, repository, group.deviceRowId, group.userRowId, 1, ids, batch(rows.map { it.crashJson })).invoke()
            ZennonixUtils.withDatabase(repository.database) { StatsResponseLambda(response, ids, repository).invoke(it) }
        }
    }

    suspend fun syncNonFatalStats() {
        run(NonFatalStatsCleanupAction(this, keptSince(), null))
        @Suppress("UNCHECKED_CAST")
        for (group in run(NonFatalStatsGroupsAction(2, null)) as List<EditorBinding>) {
            val ref = Ref.ObjectRef<NonFatalStats?>()
            ref.element = run(NonFatalStatsQueryAction(group, null)) as NonFatalStats?
            val rows = ArrayList<NonFatalStats>()
            while (ref.element != null) {
                rows.add(ref.element!!)
                ref.element = run(NonFatalStatsFetchAction(ref, group, null)) as NonFatalStats?
            }
            val ids = ArrayList(rows.map { it.rowId })
            val response = StatsSendLambda(true, repository, group.deviceRowId, group.userRowId, 2, ids, batch(rows.map { it.crashJson })).invoke()
            ZennonixUtils.withDatabase(repository.database) {
                val dao = it.nonFatalStatsDao()
                CoroutinesRoom.execute(dao.database, true, NonFatalStatsWriteTask(dao, ids, if (response.success) 1 else 0))
            }
        }
    }

    /** Runs one of the stats actions (a suspending block on the database) on the SDK's database. */
    private suspend fun run(action: Function2<AppticsDB?, Continuation<Any?>, Any?>): Any? =
        ZennonixUtils.withDatabase(repository.database) { db ->
            suspendCoroutineUninterceptedOrReturn { action.invoke(db, it) }
        }

    private fun batch(rows: List<String>): JSONArray = JSONArray().also { array -> rows.forEach { array.put(JSONObject(it)) } }

    /** Rows of sessions that started before this day a week ago are dropped. */
    private fun keptSince(): Calendar = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -7) }

    companion object {
        // The entry points of the sync's continuation frames (SyncCrashStatsContinuation and
        // SyncNonFatalStatsContinuation), which hand in their own continuation.
        @JvmStatic
        fun syncCrashStats(sync: CrashStatsSync, continuation: Continuation<Any?>): Any? =
            (suspend { sync.syncCrashStats() }).startCoroutineUninterceptedOrReturn(continuation)

        @JvmStatic
        fun syncNonFatalStats(sync: CrashStatsSync, continuation: Continuation<Any?>): Any? =
            (suspend { sync.syncNonFatalStats() }).startCoroutineUninterceptedOrReturn(continuation)
    }
}
