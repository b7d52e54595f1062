package app.meeting.model

/** Kind of a bandwidth change offered to the user. */
enum class BandwidthOperation
