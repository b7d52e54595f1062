package app.meetings

@kotlinx.serialization.Serializable
data class CancelActionPayload(
    val conferenceId: String?,

    val messageTime: Long?,

    val module: String?,

    val cancelledUserId: String?,

    val actionId: String?
) {
    /**
     * The string lists module before messageTime, unlike the declaration order.
     */
    override fun toString(): String {
        return "{conferenceId=$conferenceId, module=$module, messageTime=$messageTime, cancelledUserId=$cancelledUserId, actionId=$actionId}"
    }
}
