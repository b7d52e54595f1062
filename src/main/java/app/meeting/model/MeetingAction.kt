package app.meeting.model

/** Whether the app starts a new meeting or joins one. */
enum class MeetingAction {
    START,
    JOIN
}
