package app.meetings

/** The members of the meeting; [isFullList] replaces the stored list instead of adding to it. */
class MemberListEvent(val members: List<ConferenceMember>?, val isFullList: Boolean, val time: Long?)
