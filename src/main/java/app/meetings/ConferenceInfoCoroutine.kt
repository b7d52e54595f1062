package app.meetings

/**
 * Runs a member query for this meeting and user: whether the user's row exists (its one Boolean column).
 */
suspend fun conferenceInfoCoroutine(
    databaseManager: RtcpMeetingsClient, meetingId: String, userId: String
) = MeetingMemberQuery<Boolean>(databaseManager.roomDao, meetingId, userId, MultiActionLambda(17)).executeAsOne()

/** The same check for ids that may be missing: without both ids no member row can match. */
@JvmName("conferenceInfoCoroutineOrNone")
suspend fun conferenceInfoCoroutine(
    databaseManager: RtcpMeetingsClient, meetingId: String?, userId: String?
): Boolean = if (meetingId == null || userId == null) false else conferenceInfoCoroutine(databaseManager, meetingId, userId)
