package app.meetings

/** Stage of a connection event, written to the RTCP log by name. */
enum class ConnectionStage {
    INITIATED,
    INTERMEDIATE,
    OFFER,
    ANSWER,
    CONNECTED,
    REMOTE_VIDEO,
    RECONNECTION,
    WMS_CONNECTION,
    COMPLETED,
    INCOMPLETE,
    TIMEOUT,
    FAILED
}
