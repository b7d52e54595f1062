package app.meeting.model

/**
 * A member's request state; [value] is the wire and table string read back by
 * Converters.parseWaitingRoomState.
 */
enum class MediaType(val value: String) {
    NONE("none"),
    YET_TO_JOIN_WAITING_ROOM("yet_to_join_waiting_room"),
    WAITING_ROOM("waiting_room"),
    REJECTED_WAITING_ROOM("rejected_waiting_room"),
    APPROVED_WAITING_ROOM("approved_waiting_room"),
    SPEAK("speak"),
    SCREEN_SHARE("screen"),
    WHITEBOARD("whiteboard")
}
