package app.meetings

/** The conference's rooms by id, as the last conference details listed them. */
class RoomStore {
    private val rooms = LinkedHashMap<String, Any?>()

    /** Drops every room and gives the empty state. */
    fun reset(): Map<String, Any?> {
        rooms.clear()
        return HashMap(rooms)
    }
}
