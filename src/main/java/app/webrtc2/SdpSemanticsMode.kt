package app.webrtc2

/** SDP dialect of a peer connection. */
enum class SdpSemanticsMode {
    PLAN_B,
    UNIFIED_PLAN
}
