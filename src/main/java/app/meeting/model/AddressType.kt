package app.meeting.model

/** Whether a media server address was found reachable. */
enum class AddressType {
    ALLOWED,
    BLOCKED
}
