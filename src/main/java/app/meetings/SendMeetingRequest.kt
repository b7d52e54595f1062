/*
 * Sends a meeting request through the repository's meeting service for one conference, media type
 * and participant list, with enabled as given and layoutSettings converted by asLongValue.
 */
package app.meetings

import app.meetings.util.asLongValue
import kotlinx.coroutines.CoroutineScope

/**
 * A function that sends a meeting request.
 */
class SendMeetingRequest(
    val repository: MeetingsClient,
    val conferenceId: String,
    val label: MediaType,
    val participants: List<String>,
    val enabled: Boolean,
    val layoutSettings: LayoutSettings
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val meetingsClient = repository.meetingService
        val meetingInfo = layoutSettings.asLongValue()
        // The fourth argument is always false here.
        meetingsClient.sendMeetingRequest(conferenceId, label, participants, false, enabled, meetingInfo)
    }
}
