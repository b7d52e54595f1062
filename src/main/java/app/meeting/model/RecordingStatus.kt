package app.meeting.model

/** Recording state carried by a recording notification. */
enum class RecordingStatus
