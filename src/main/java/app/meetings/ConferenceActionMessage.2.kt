/*
 * Defines a serializable message with a conference action's identifiers, time, module and
 * participant, where every field may be null.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceActionMessage(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val participant: ParticipantInfo?,
    val actionId: String?,
) {
    /**
     * Lists the fields in a different order from the constructor, with messageTime placed after
     * participant.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, participant=$participant, messageTime=$messageTime, actionId=$actionId}"
}
