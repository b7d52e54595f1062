package app.meeting.model

/**
 * A member's platform; [value] is the platform code stored in the members table and read back by
 * Converters.platformFromCode.
 */
enum class DeviceType(val value: Int) {
    WEB(0),
    MOBILE(1),
    UNKNOWN(-1)
}
