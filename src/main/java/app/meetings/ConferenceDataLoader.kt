/*
 * Runs, as a suspendable block, a request of the given type for the client's current conference.
 * It reads the client's state and conference id, then suspends in withContext on
 * DispatcherHolder.default while RequestLoaderLambda runs, and finishes with Unit. state records
 * whether the first step has run, so a resume after suspension only rechecks the result and
 * returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlin.jvm.functions.Function2
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import app.holder.DispatcherHolder
import app.signaling.ErrorMapper
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

internal class ConferenceDataLoader(
    private val requestType: Int,
    continuation: Continuation<Any?>?,
    private val meetingsClient: MeetingsClient
) : SuspendLambda(2, continuation),
    Function2<CoroutineScope?, Continuation<Any?>?, Any?>
{
    private var state: Int = 0
    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        return ConferenceDataLoader(requestType, completion as Continuation<Any?>, meetingsClient)
    }

    override fun invoke(p1: CoroutineScope?, p2: Continuation<Any?>?): Any? {
        // A fresh copy is made for each invocation, so every launch gets its own state field
        // starting at 0.
        return (create(p1, p2!!) as ConferenceDataLoader).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(`result`: Result<Any?>): Any? {
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            ErrorMapper.throwOnFailure(`result`);
        } else {
            ErrorMapper.throwOnFailure(`result`);
            val repository = meetingsClient.state
            // checkNotNull throws IllegalStateException when the conference id is null, before any
            // request is started.
            val conferenceId: String = checkNotNull(meetingsClient.meetingDetails.conferenceId)
            val requestType: Int = requestType
            // Set before withContext is called, so that if it suspends, the later resume lands in
            // the state 1 branch instead of starting the request again.
            state = 1
            if (
                app.metrics.CoroutineScope.withContext(
                    context = DispatcherHolder.default,
                    block = RequestLoaderLambda(null, repository, conferenceId, requestType),
                    continuation = this,
                ) === COROUTINE_SUSPENDED
            ) {
                return COROUTINE_SUSPENDED
            }
        }
        return Unit
    }
}
