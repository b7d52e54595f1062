package app.meetings

import kotlinx.serialization.Serializable

/**
 * unMuteRestricted decodes as false when absent. toString prints the fields in constructor order
 * inside braces; update it when fields are added.
 */
@Serializable
data class ActionResponse(
    val conferenceId: String?,
    val messageTime: Long?,
    val connectionHostId: String?,
    val audio: MuteState?,
    val video: MuteState?,
    val hold: StateResponse?,
    val actionUserId: String?,
    val unMuteRestricted: Boolean = false,
    val actionId: String?
) {
    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, connectionHostId=$connectionHostId, audio=$audio, video=$video, hold=$hold, actionUserId=$actionUserId, unMuteRestricted=$unMuteRestricted, actionId=$actionId}"
}
