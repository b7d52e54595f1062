package app.meeting.model

/** Kind of a custom message received on the data channel. */
enum class CustomMessageType {
    CUSTOM_MESSAGE,
    CACHED_CUSTOM_MESSAGE_1,
    CACHED_CUSTOM_MESSAGE_2
}
