/*
 * Lists each distinct combination of deviceRowId, userRowId and firstAttemptTimestamp in
 * NonFatalStats. It passes a GROUP BY query over the DAO from database.nonFatalStatsDao() to
 * AnrQueryCallable and returns the callable's result synchronously.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import androidx.room.RoomSQLiteQuery
import com.zoho.apptics.core.AppticsDB
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class NonFatalStatsGroupsAction(
    arity: Int,
    completion: Continuation<Any?>?
) : SuspendLambda(arity, completion), Function2<AppticsDB?, Continuation<Any?>, Any?> {

    var label: Int = 0
    var db: AppticsDB? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        val action = NonFatalStatsGroupsAction(2, completion as? Continuation<Any?>)
        action.db = value as AppticsDB
        return action
    }

    override fun invoke(p1: AppticsDB?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as NonFatalStatsGroupsAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        val database = this.db!!
        val stats = database.nonFatalStatsDao()
        this.label = 1
        // No bind arguments are used, so the count is 0. Several rows with equal device, user and
        // first attempt time produce a single group row.
        val acquire = RoomSQLiteQuery.acquire("SELECT deviceRowId, userRowId, firstAttemptTimestamp FROM NonFatalStats GROUP BY deviceRowId, userRowId, firstAttemptTimestamp", 0)
        val callable = AnrQueryCallable(stats, acquire, 0)
        return callable.call()
    }
}
