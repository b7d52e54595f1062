package app.meetings

/**
 * Runs a member query for this meeting and user. The predicate accepts any non-null row.
 */
suspend fun conferenceInfoCoroutine(
    databaseManager: RtcpMeetingsClient, meetingId: String, userId: String
) = MeetingMemberQuery(databaseManager.roomDao, meetingId, userId) { it != null }.execute()
