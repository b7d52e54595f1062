package app.meetings

import kotlinx.serialization.Serializable

/**
 * All fields are nullable, so an explicit null for any key decodes without error; callers must
 * null-check each value before use.
 */
@Serializable
data class ConferenceConnectionResponse(
    val conferenceId: String?,
    val connectionDataMode: Int?,
    val remoteIceCandidates: List<IceCandidateEntity>?,
    val answerSdp: String?,
    val mediaServerIp: String?,
    val connectionType: String?,
    val messageTime: Long?,
    val actionId: String?
) {
    // The answer SDP is only reported as present or absent, not its content.
    override fun toString(): String =
        "{conferenceId=$conferenceId, connectionDataMode=$connectionDataMode, remoteIceCandidates=$remoteIceCandidates, answerSdp=${!answerSdp.isNullOrEmpty()}, mediaServerIp=$mediaServerIp, connectionType=$connectionType, messageTime=$messageTime, actionId=$actionId}"
}
