package app.meeting.model

/** Kind of a bandwidth change offered to the user. */
enum class BandwidthOperation {
    RECOVERED,
    SWITCH_TO_GRID,
    SWITCH_TO_STAGE,
    RESTRICT_INCOMING_VIDEO,
    DISABLE_VIDEO
}
