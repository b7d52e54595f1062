@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The conference data load that [ConferenceDataLoader] runs on the default dispatcher for a request
 * type. What a request type loads appears nowhere in the tree, so the load only completes.
 */
internal class RequestLoaderLambda(
    continuation: Continuation<Any?>?,
    private val state: CallStateHolder,
    private val conferenceId: String,
    private val requestType: Int,
) : SuspendLambda(2, continuation), Function2<Any?, Continuation<Any?>?, Any?> {
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> =
        RequestLoaderLambda(completion as Continuation<Any?>, state, conferenceId, requestType)

    override fun invoke(p1: Any?, p2: Continuation<Any?>?): Any? =
        (create(p1, p2!!) as RequestLoaderLambda).invokeSuspend(Result.success(Unit))

    override fun invokeSuspend(result: Result<Any?>): Any? {
        result.getOrThrow()
        return Unit
    }
}
