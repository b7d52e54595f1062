package app.meetings

import kotlinx.serialization.Serializable

@Serializable
internal data class MeetingEvent(
    val eventId: String?,
    val eventTime: Long?,
    val participantName: String?,
    val participantType: String?,
    val eventType: String?,
) {
    /** The decoded form (HandleShareRequestResponse): [seen] has a bit per element read; all are optional. */
    constructor(seen: Int, conferenceId: String?, messageTime: Long?, module: String?, userId: String?, type: String?) :
        this(conferenceId, messageTime, module, userId, type)

    /**
     * Printed labels differ from the fields: eventId shows as conferenceId, and participantType as
     * userId.
     */
    override fun toString(): String =
        "{conferenceId=$eventId, messageTime=$eventTime, module=$participantName, " +
            "userId=$participantType, type=$eventType}"
}
