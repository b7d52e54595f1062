package app.meetings

/**
 * unMuteRestricted has a default but comes before parameters without one, so a call that omits it
 * must pass excludedIds and actionId by name.
 */
@kotlinx.serialization.Serializable
data class ConferenceActionMessage2(

    val conferenceId: String?,
    val actionUserId: String?,
    val messageTime: Long?,
    val audio: MuteState?,
    val unMuteRestricted: Boolean = false,
    val excludedIds: List<String>?,
    val actionId: String?
) {
    /**
     * Brace-wrapped text lists all seven fields in declaration order.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, audio=$audio, unMuteRestricted=$unMuteRestricted, excludedIds=$excludedIds, actionId=$actionId}"
}
