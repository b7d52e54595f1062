package app.webrtc2

/** Signalling state of a peer connection. */
enum class SignalState {
    Stable,
    HaveLocalOffer,
    HaveLocalPranswer,
    HaveRemoteOffer,
    HaveRemotePranswer,
    Closed
}
