package app.webrtc2

/** ICE gathering state of a peer connection. */
enum class GatheringState {
    New,
    Gathering,
    Complete
}
