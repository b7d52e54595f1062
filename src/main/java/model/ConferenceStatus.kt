package model

/** Whether a conference has yet to start, is running or has ended. */
enum class ConferenceStatus {
    NOT_STARTED,
    ACTIVE,
    ENDED
}
