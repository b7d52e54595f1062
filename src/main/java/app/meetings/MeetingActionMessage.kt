package app.meetings

import kotlinx.serialization.Serializable

/**
 * Every field is nullable, so an explicit JSON null decodes without error.
 */
@Serializable
internal data class MeetingActionMessage(
    val sessionId: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    override fun toString(): String {
        return "{conferenceId=${this.conferenceId}, sessionId=${this.sessionId}, messageTime=${this.messageTime}, actionId=${this.actionId}}"
    }
}
