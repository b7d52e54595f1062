/*
 * Runs the co-host change for the current call as a suspend function. The scope-taking invoke just
 * forwards to the no-arg invoke, so both entry points behave the same. It takes callId and userId
 * from the client state and converts timestamp with toLongValue, imported as getCategoryKey, into
 * the message id. It then builds ModifyCohostAction on Dispatchers.IO as an event with no action
 * id.
 */
package app.meetings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.util.toLongValue as getCategoryKey

internal class UpdateCoHostsCoroutine(
    private val repository: MeetingsClient,
    private val userIds: List<String>,
    private val global: Boolean,
    private val timestamp: ConnectionState
) : suspend (CoroutineScope) -> Unit {
    /** The compiled-lambda form DispatchingFunction3 launches; the continuation is not kept. */
    constructor(repository: MeetingsClient, userIds: List<String>, global: Boolean, timestamp: ConnectionState, continuation: Continuation<*>?) :
        this(repository, userIds, global, timestamp)

    override suspend fun invoke(scope: CoroutineScope) = invoke()

    suspend operator fun invoke() {
        val appState = repository.state
        val constraints = repository.repository
        // Both !! reads throw NullPointerException when no call is active or the call info has no
        // user id, so no action is built in that case.
        val conferenceId = appState.callId!!
        val userId = appState.callInfo?.userId!!
        val messageId = timestamp.getCategoryKey()
        // Only the ModifyCohostAction construction runs on the IO dispatcher; the state reads
        // above stay on the caller's context.
        withContext(Dispatchers.IO) {
            ModifyCohostAction(
                actionId = null,
                repository = constraints,
                conferenceId = conferenceId,
                hostId = userId,
                coHosts = userIds,
                isGlobal = global,
                isEvent = true,
                messageId = messageId
            )
        }
    }
}
