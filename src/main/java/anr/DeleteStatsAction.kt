/*
 * Builds a CrashStatsWriteTask on the object from database.b() with the given ids and the constant
 * 2, runs it synchronously and returns Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import com.zoho.apptics.core.AppticsDB
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * create passes this same list reference to every new instance.
 */
internal class DeleteStatsAction(
    val ids: List<Any?>,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<AppticsDB?, Continuation<Any?>, Any?> {

    var label: Int = 0
    var db: AppticsDB? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        val action = DeleteStatsAction(ids, completion as? Continuation<Any?>)
        action.db = value as AppticsDB
        return action
    }

    override fun invoke(p1: AppticsDB?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as DeleteStatsAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        val database = this.db!!
        val stats = database.b()
        val callable = CrashStatsWriteTask(stats, ids, 2)
        // The task runs its write inside its own transaction.
        callable.call()
        // Unit is returned whatever call() yields, so a caller learns only of success or of a
        // thrown exception.
        return Unit
    }
}
