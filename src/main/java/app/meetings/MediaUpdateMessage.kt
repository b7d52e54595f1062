/*
 * Carries one media update for a conference, naming a user and a display image size, as a
 * serializable data class with nullable fields.
 */
package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class MediaUpdateMessage(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val userId: String?,
    val displayImageSize: String?,
    val transactionId: String?,
) {
    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, module=$module, userId=$userId, displayImageSize=$displayImageSize, transactionId=$transactionId}"
}
