package app.meetings

/** Media of a conference request; [value] is the type the RTC REST paths take. */
enum class MediaType(val value: String) {
    AUDIO("audio"),
    VIDEO("video"),
    SCREEN_SHARE("screenshare"),
    DATA_CHANNEL("datachannel")
}
