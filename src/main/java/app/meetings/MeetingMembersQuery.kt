package app.meetings

/**
 * The values a member query binds: its conference id, the refresh time and the user id
 * (MeetingQueryFunction kinds 1 and 14 bind them in their statements' orders).
 */
class MeetingMembersQuery(val confId: String?, val refreshTime: Long, val userId: String?)
