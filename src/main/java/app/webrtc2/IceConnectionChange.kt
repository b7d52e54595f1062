package app.webrtc2

/** ICE connection state of a peer connection, in the library's order. */
enum class IceConnectionChange {
    New,
    Checking,
    Connected,
    Completed,
    Failed,
    Disconnected,
    Closed
}
