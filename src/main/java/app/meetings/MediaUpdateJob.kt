/*
 * Runs as the body of a producer for MeetingsMediaData. On its first step it takes the
 * ProducerScope handed to create, sets up the session's data channel if that channel has no send
 * channel yet, then suspends in awaitClose until the producer closes. The state field marks
 * whether that first step has run; a resume with state 1 only rethrows a failed result and returns
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlin.jvm.functions.Function2
import kotlin.coroutines.Continuation
import app.signaling.ErrorMapper
import app.tasks.ApiHelpers
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope

internal class MediaUpdateJob(
    private val session: CallSession,
    private val category: ConnectionState,
    continuation: Continuation<Any?>?
) : SuspendLambda(2, continuation),
    Function2<CoroutineScope?, Continuation<Any?>?, Any?>
{
    private var state: Int = 0
    private var payload: Any? = null

    override fun create(`value`: Any?, completion: Continuation<*>): Continuation<Unit> {
        val job = MediaUpdateJob(session, category, completion as Continuation<Any?>)
        // The producer scope arrives as create's value and is kept in payload until the first step
        // reads it.
        job.payload = `value`
        return job
    }

    override fun invoke(p1: CoroutineScope?, p2: Continuation<Any?>?): Any? {
        return (create(p1, p2!!) as MediaUpdateJob).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(`result`: Result<Any?>): Any? {
        if (state != 0) {
            if (state != 1) throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            ErrorMapper.throwOnFailure(`result`)
        } else {
            ErrorMapper.throwOnFailure(`result`)
            val scope = payload as ProducerScope<MeetingsMediaData>

            // When dataChannel is null, or its sendChannel already exists, nothing is configured
            // and the job goes straight to awaitClose.
            session.dataChannel?.let { channel ->
                if (channel.sendChannel == null) {
                    channel.username = session.userId
                    channel.password = session.password
                    channel.turnServerLists = session.turnServerLists
                    // The reporter receives this producer scope, the session and the same category
                    // that createConnectionWithRetry is given next.
                    channel.stateListener = ConnectionStateReporter(scope, session, category, 1)
                    channel.createConnectionWithRetry(category)
                }
            }

            // Cleared before suspending, so the job stops holding the scope through payload while
            // it waits.
            payload = null
            state = 1
            if (ApiHelpers.awaitClose(scope, this) == COROUTINE_SUSPENDED) return COROUTINE_SUSPENDED
        }

        return Unit
    }
}
