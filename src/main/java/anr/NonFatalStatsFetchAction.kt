/*
 * Runs the same two-pass lookup as the CrashStats fetch, against the DAO from
 * database.nonFatalStatsDao(). findFirstRow gets the binding's device and user ids, plus the
 * stored row's id and first attempt time as the starting point.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package anr

import com.zoho.apptics.core.AppticsDB
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlin.jvm.internal.Ref

/**
 * Finds the next NonFatalStats row of the binding's group (device, user and first attempt time)
 * after the row stored in queryRef.
 */
internal class NonFatalStatsFetchAction(
    val queryRef: Ref.ObjectRef<NonFatalStats?>,
    val query: EditorBinding,
    completion: Continuation<Any?>?
) : SuspendLambda(2, completion), Function2<AppticsDB?, Continuation<Any?>, Any?> {

    var label: Int = 0
    var db: AppticsDB? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Any?> {
        val action = NonFatalStatsFetchAction(queryRef, query, completion as? Continuation<Any?>)
        action.db = value as AppticsDB
        return action
    }

    override fun invoke(p1: AppticsDB?, p2: Continuation<Any?>): Any? {
        return (create(p1, p2) as NonFatalStatsFetchAction).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        // Resumed with the row after the DAO call suspended.
        if (this.label == 1) return value.getOrThrow()
        val database = this.db!!
        // With no stored row it returns null and makes no DAO call.
        val entry = this.queryRef.element ?: return null
        val stats = database.nonFatalStatsDao()
        val query = this.query
        this.label = 1
        // If the call suspends, this method is resumed with label 1, and that branch returns the
        // row or rethrows its failure through getOrThrow.
        return (suspend { stats.findFirstRow(query.deviceRowId, query.userRowId, entry.rowId, entry.firstAttemptTimestamp) }).startCoroutineUninterceptedOrReturn(this)
    }
}
