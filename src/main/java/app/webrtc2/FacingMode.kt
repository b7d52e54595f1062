package app.webrtc2

/** Which way a requested camera faces. */
enum class FacingMode
