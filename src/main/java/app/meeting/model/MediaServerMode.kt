package app.meeting.model

/** Mode of a media server address. */
enum class MediaServerMode
