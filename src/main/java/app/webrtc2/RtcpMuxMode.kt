package app.webrtc2

/** RTCP multiplexing policy of a peer connection. */
enum class RtcpMuxMode {
    Negotiate,
    Require
}
