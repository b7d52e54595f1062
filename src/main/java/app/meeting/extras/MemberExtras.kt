package app.meeting.extras

/** Extra data attached to a meeting member. */
class MemberExtras
