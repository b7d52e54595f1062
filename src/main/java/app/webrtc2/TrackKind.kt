package app.webrtc2

/** Kind of a media track. */
enum class TrackKind {
    Audio,
    Video
}
