package app.meeting.model

/** Whether an audio restriction applies to everyone or to the local user only. */
enum class RestrictionScope {
    ALL,
    YOU
}
