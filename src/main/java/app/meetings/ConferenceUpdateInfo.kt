package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceUpdateInfo(
    val conferenceId: String?,
    val module: String?,
    val upStream: MediaState?,
    val downStream: DownstreamMediaState?,
    val sessionId: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    /**
     * Replaces the data-class default with a braces-only form that has no class name prefix.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, upStream=$upStream, downStream=$downStream, sessionId=$sessionId, messageTime=$messageTime, actionId=$actionId}"
}
