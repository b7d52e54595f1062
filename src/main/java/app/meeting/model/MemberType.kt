package app.meeting.model

/**
 * Whether a member takes part with audio; [value] is stored in the members table and read back
 * by Converters.parseAudioState.
 */
enum class MemberType(val value: String) {
    ACTIVE("active"),
    SILENT("silent")
}
