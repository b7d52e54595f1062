package app.meetings

/** An audio restriction set on or off for one member ([targetId]) of the meeting [userId] names. */
class MemberFlagEvent(val userId: String?, val targetId: String?, val enabled: Boolean)
