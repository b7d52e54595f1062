package app.meeting.model

/** Audio state set for all members by an admin. */
enum class AudioStatus {
    ENABLED,
    DISABLED,
    ALLOW_ENABLE
}
