package app.webrtc2

/** State of a peer connection, one for each of the library's states. */
enum class PeerConnectionChange {
    New,
    Connecting,
    Connected,
    Disconnected,
    Failed,
    Closed
}
