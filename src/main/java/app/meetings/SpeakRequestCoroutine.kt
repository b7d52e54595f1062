/*
 * Returns a cold flow that, when collected, re-emits the conference's member query as lists mapped
 * on IO. A null callId, or a throw while building the query, yields an empty flow.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow

internal fun MeetingsClient.speakRequestMembers() = flow {
    val conferenceId = state.callId
    if (conferenceId != null) {
        val result = runCatching {
            MemberListFlow(
                api.conferenceDao
                    .meetingMemberDao(conferenceId)
                    .asFlow()
                    .mapToList(Dispatchers.IO)
            )
        }.toApiResult()
        if (result.isSuccess()) {
            emitAll(result.value)
        }
    }
}
