package app.meetings

/**
 * Type of a packet on the data channel, by the [id] it carries. Packets of the last three types
 * hold custom messages.
 */
enum class DataMessageType(val id: Int) {
    DATA(0),
    CUSTOM_MESSAGE(1),
    CACHED_CUSTOM_MESSAGE_1(2),
    CACHED_CUSTOM_MESSAGE_2(3)
}
