package app.meetings

/** Kind of media a connection carries; code keys on the ordinals 0 audio, 1 video, 2 screen share. */
enum class StreamType {
    AUDIO,
    VIDEO,
    SCREEN_SHARE
}
