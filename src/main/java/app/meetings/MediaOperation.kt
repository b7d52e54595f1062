package app.meetings

/** What a [MeetingsMediaData] sent from a connection to the client reports. */
enum class MediaOperation {
    OFFER,
    ANSWER,
    CONNECTED,
    REMOTE_VIDEO,
    RECONNECTION,
    FAILED,
    CUSTOM_MESSAGE,
    VIDEO_MESSAGE,
    AUDIO_MESSAGE,
    GRID_DETAILS,
    GRID_TIMESTAMP
}
