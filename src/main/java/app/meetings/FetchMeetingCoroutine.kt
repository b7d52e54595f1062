/*
 * Asks the conference API, on the IO dispatcher, to fetch a meeting for this session, call and
 * meeting key, with a start time derived from config.
 */
package app.meetings

import app.util.startTimeOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MeetingsClient.fetchMeeting(
    callId: String,
    details: MeetingDetails,
    config: RtcpClientConfig
) {
    val apiClient = meetingApiClient
    // Both non-null assertions throw before any request is sent if the session id or the meeting
    // key is null.
    val sessionId = session.id!!
    val meetingKey = details.meetingKey!!
    val participantName = details.participant?.name
    val isHost = details.isHost
    val startTime = startTimeOf(config)
    withContext(Dispatchers.IO) {
        apiClient.conferenceApisClient.fetchMeeting(
            sessionId,
            callId,
            meetingKey,
            participantName,
            isHost,
            startTime
        )
    }
}
