/*
 * Runs a ChannelUpdateTask for the given member ids on Dispatchers.IO, built from the client's
 * database side and the session's conference id.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MemberIdsLoader(
    val repositoryHolder: MeetingsClient,
    val conferenceSession: ConferenceSession,
    val memberIds: List<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = repositoryHolder.graph
        // The !! throws NullPointerException when the session has no conference id, before any
        // work is dispatched.
        val confId = conferenceSession.confId!!
        withContext(
            Dispatchers.IO,
            ChannelUpdateTask(null, confId, memberIds, repository)
        )
    }
}

/** The meetings client's database side (RtcpMeetingsClient) and the session's conference id. */
private val MeetingsClient.graph: RtcpMeetingsClient get() = api
private val ConferenceSession.confId: String? get() = conferenceId
