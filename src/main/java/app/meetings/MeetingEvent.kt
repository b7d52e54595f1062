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
    /**
     * Printed labels differ from the fields: eventId shows as conferenceId, and participantType as
     * userId.
     */
    override fun toString(): String =
        "{conferenceId=$eventId, messageTime=$eventTime, module=$participantName, " +
            "userId=$participantType, type=$eventType}"
}
