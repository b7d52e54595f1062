package app.meetings

import kotlinx.serialization.Serializable

@Serializable
data class ConferenceMessage2(
    val conferenceId: String?,
    val module: String?,
    val conferenceAcl: Int?,
    val messageTime: Long?,
    val actionId: String?,
) {
    /**
     * Prints a brace-wrapped key=value list, with conferenceAcl labelled "conferenceACL" and nulls
     * printed as "null".
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, conferenceACL=$conferenceAcl, messageTime=$messageTime, actionId=$actionId}"
}
