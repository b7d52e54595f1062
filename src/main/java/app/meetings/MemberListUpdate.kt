package app.meetings

/** An audio restriction for the whole meeting, with the users it leaves out. */
class MemberListUpdate(val userId: String?, val details: MemberListUpdate.Details?) {
    class Details(val enabled: Boolean, val ids: List<String>?)
}
