@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import com.zoho.apptics.core.AppticsDB
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Same lookup as the fetch action, but with no stored entry: it starts after row id 0, so it finds
 * the group's first row.
 */
internal class CrashStatsQueryAction(
    val query: EditorBinding,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<AppticsDB?, Continuation<Any?>, Any?> {

    var label: Int = 0
    var db: AppticsDB? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        val action = CrashStatsQueryAction(query, completion as? Continuation<Any?>)
        action.db = value as AppticsDB
        return action
    }

    override fun invoke(p1: AppticsDB?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as CrashStatsQueryAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        // Resumed with the row after the DAO call suspended.
        if (this.label == 1) return value.getOrThrow()
        val database = this.db!!
        val stats = database.b()
        val query = this.query
        // Can return COROUTINE_SUSPENDED, in which case the result is delivered through this
        // continuation.
        this.label = 1
        return (suspend { stats.findFirstRow(query.deviceRowId, query.userRowId, 0, query.firstAttemptTimestamp) }).startCoroutineUninterceptedOrReturn(this)
    }
}
