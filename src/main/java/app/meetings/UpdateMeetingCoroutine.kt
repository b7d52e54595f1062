/*
 * Forwards a meeting update to meetingsClient.repository, always sending sendInvitation false and
 * taking only callRequestTime from the given ConnectionState.
 */
package app.meetings

internal suspend fun UpdateMeetingCoroutine(
    meetingsClient: MeetingsClient,
    roomId: String,
    mediaWithPeripheral: MediaType,
    participants: List<ParticipantAcl>,
    allowNotPreJoinedAttendee: Boolean,
    callRequestTimestamp: ConnectionState
) {
    // Whatever updateMeeting returns is discarded, so this function returns Unit.
    meetingsClient.repository.updateMeeting(
        roomId = roomId,
        mediaWithPeripheral = mediaWithPeripheral,
        participants = participants,
        sendInvitation = false,
        allowNotPreJoinedAttendee = allowNotPreJoinedAttendee,
        callRequestTimestamp = callRequestTimestamp.callRequestTime
    )
}
