package app.meetings

/** A member's status ([status], a MemberType value) changed on [streamId]. */
class MemberStatusEvent(val userId: String?, val streamId: String?, val status: String?)
