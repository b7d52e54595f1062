package app.meeting.model

/** State of the meeting's media connection. */
enum class ConnectionStatus {
    NONE,
    INITIATED,
    CONNECTING,
    CONNECTED,
    RECONNECTING
}
