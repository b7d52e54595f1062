package app.meeting.model

/**
 * What a member tile shows; [value] is stored in the members table and read back by
 * Converters.parseSourceType.
 */
enum class ViewType(val value: String) {
    USER("user"),
    SCREEN_SHARE("screen_share")
}
