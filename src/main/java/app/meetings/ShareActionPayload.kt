/*
 * Holds the six nullable fields of a share action message as a plugin-serialized data class, and
 * prints them as a key=value list.
 */
package app.meetings

@kotlinx.serialization.Serializable
data class ShareActionPayload(
    val conferenceId: String?,

    val messageTime: Long?,

    val module: String?,

    val requesterId: String?,

    val requesterSessionId: String?,

    val actionId: String?
) {
    override fun toString(): String {
        return "{conferenceId=$conferenceId, module=$module, messageTime=$messageTime, requesterId=$requesterId, requesterSessionId=$requesterSessionId, actionId=$actionId}"
    }
}
