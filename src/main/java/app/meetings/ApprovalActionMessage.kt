package app.meetings

@kotlinx.serialization.Serializable
data class ApprovalActionMessage(

    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val approvedUserId: String?,
    val actionTime: Long?,
    val actionId: String?

) {
    /**
     * actionTime is left out of this text and module is listed before messageTime; equals and
     * hashCode still cover all six properties.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, module=$module, messageTime=$messageTime, approvedUserId=$approvedUserId, actionId=$actionId}"
}
