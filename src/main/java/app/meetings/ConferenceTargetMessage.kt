/*
 * Serializable conference message with a target id list; every field is nullable.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceTargetMessage(
    val conferenceId: String?,
    val module: String?,
    val title: String?,
    val messageTime: Long?,
    val target: List<String>?,
    val connectionType: String?,
    val actionId: String?
) {
    /**
     * As in ConferenceMessage3, messageTime is printed before module and title.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, module=$module, title=$title, " +
                "target=$target, connectionType=$connectionType, actionId=$actionId}"
}
