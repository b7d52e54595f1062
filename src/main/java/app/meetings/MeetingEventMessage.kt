/*
 * Serializable holder for a meeting event's five nullable fields, whose toString prints them in
 * braces as name=value pairs.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class MeetingEventMessage(
    val conferenceId: String?,
    val module: String?,
    val messageTime: Long?,
    val connectionType: String?,
    val actionId: String?
) {
    override fun toString(): String {
        return "{conferenceId=${this.conferenceId}, messageTime=${this.messageTime}, module=${this.module}, connectionType=${this.connectionType}, actionId=${this.actionId}}"
    }
}
