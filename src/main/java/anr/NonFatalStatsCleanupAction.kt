@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import com.zoho.apptics.core.AppticsDB
import app.stats.ZennonixHelper
import app.stats.ZennonixInstance
import app.zennonix.device.RoomReleaseCallable as DaoCallable
import queries.DaoTimestampCallable
import java.util.Calendar
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Runs three write transactions against the non-fatal stats DAO from database.nonFatalStatsDao(), one after
 * another, and then loads the archive status.
 */
internal class NonFatalStatsCleanupAction(
    val repository: CrashStatsSync,
    val calendar: Calendar,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<AppticsDB?, Continuation<Any?>, Any?> {

    var cutoffTime: Any? = null
    var dao: NonFatalStatsDao? = null
    var owner: CrashStatsSync? = null
    var label: Int = 0
    var db: AppticsDB? = null

    /**
     * Each call builds a fresh instance that carries its own database, so separate runs never
     * share the db or label fields.
     */
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        val action = NonFatalStatsCleanupAction(repository, calendar, completion as? Continuation<Any?>)
        // A null value, or one that is not an AppticsDB, fails here before any query runs.
        action.db = value as AppticsDB
        return action
    }

    override fun invoke(p1: AppticsDB?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as NonFatalStatsCleanupAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        val database = this.db!!
        val stats = database.nonFatalStatsDao()
        val cutoff = repository.cutoffTime
        // Each callable runs its statement inside its own transaction. The first step reads
        // the repository's cutoff time, and the second uses the calendar's time in milliseconds.
        GenericDaoTask(stats, cutoff, 1).call()
        DaoTimestampCallable(stats, calendar.getTimeInMillis(), 2).call()
        DaoCallable(3, stats).call()
        repository.cutoffTime
        ZennonixInstance.instances
        ZennonixHelper.loadArchiveStatus()
        return stats
    }
}
