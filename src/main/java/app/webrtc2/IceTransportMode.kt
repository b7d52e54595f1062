package app.webrtc2

/** Which ICE candidates a peer connection may use, in the order the configuration maps them. */
enum class IceTransportMode {
    None,
    Relay,
    NoHost,
    All
}
