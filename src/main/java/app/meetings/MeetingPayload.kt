package app.meetings

/** A server payload that carries the client access token as its [key]. */
abstract class MeetingPayload {
    abstract val key: String?
}
