package app.meetings

/** This user joined; [exemptUserIds] are the users an audio restriction leaves out. */
class MemberJoinEvent(val exemptUserIds: List<String>?, val joinedTime: Long?)
