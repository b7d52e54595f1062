package app.webrtc2

/** Kind of a session description. */
enum class SdpType {
    Offer,
    Pranswer,
    Answer,
    Rollback
}
