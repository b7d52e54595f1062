@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import com.zoho.apptics.core.AppticsDB
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Same lookup as the fetch action, but with no stored entry. The session id is fixed at 0 and the
 * start time comes from the binding.
 */
class CrashStatsQueryAction(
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
        val database = this.db!!
        val stats = database.b()
        val query = this.query
        // Can return COROUTINE_SUSPENDED, in which case the result is delivered through this
        // continuation.
        return stats.findFirstRow(
            kind = query.kind,
            target = query.target,
            sessionId = 0,
            sessionStartTime = query.sessionStartTime,
            continuation = this
        )
    }
}
