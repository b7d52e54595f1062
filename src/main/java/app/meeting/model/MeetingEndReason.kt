package app.meeting.model

/**
 * Why the local member's meeting ended: ended for this member or for everyone, removed by a host,
 * or taken over by another device of the same user. The client's end and leave calls set it, and
 * the app hears it as the meeting-ended notice.
 */
enum class MeetingEndReason {
    ENDED_FOR_YOU,
    ENDED_FOR_ALL,
    REMOVED_YOU,
    ACTIVE_IN_ANOTHER_DEVICE
}
