package app.meeting.model

/** Whether the local user may enter the meeting or must first ask. */
enum class RequestStatus {
    ALLOWED,
    YET_TO_REQUEST
}
