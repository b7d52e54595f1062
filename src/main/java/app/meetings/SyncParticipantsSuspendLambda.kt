package app.meetings

import app.util.TextCompat as ConnectionStateValues
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches media of the current meeting of [session4] for [topViewer] and
 * [source], using the value derived from [arg].
 */
class SyncParticipantsSuspendLambda(
    val session4: MeetingsClient,
    val topViewer: MediaType,
    val source: List<*>,
    val cache: Boolean,
    val arg: ConnectionState
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? {
        val mediaService = session4.mediaService
        // meetingId must already be set, or this throws NullPointerException.
        val mId = session4.state.meetingId!!
        val argValue = ConnectionStateValues.longValueOf(arg)
        // The fourth argument is always true. Only cache and the value derived from arg vary
        // between calls.
        mediaService.fetchWithParams(mId, topViewer, source, true, this@SyncParticipantsSuspendLambda.cache, argValue)
        return Unit
    }
}
