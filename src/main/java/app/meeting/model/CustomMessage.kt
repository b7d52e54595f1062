package app.meeting.model

/**
 * @property message : message sent as part of custom message
 * @property type : type of custom message
 */
data class CustomMessage(
    val message: String? = null,
    val type: CustomMessageType
)
