package app.meetings

/**
 * Runs a member query for this meeting and user. The predicate accepts any non-null row.
 */
suspend fun conferenceInfoCoroutine(
    databaseManager: RtcpMeetingsClient, meetingId: String, userId: String
) = MeetingMemberQuery(databaseManager.roomDao, meetingId, userId) { it != null }.execute()

/** The same check for ids that may be missing: without both ids no member row can match. */
@JvmName("conferenceInfoCoroutineOrNone")
suspend fun conferenceInfoCoroutine(
    databaseManager: RtcpMeetingsClient, meetingId: String?, userId: String?
): Boolean = if (meetingId == null || userId == null) false else conferenceInfoCoroutine(databaseManager, meetingId, userId) as Boolean
