package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Action on a conference, with the acting user, module and message time.
 */
@Serializable(with = HandleSpotLightDisabledResponseSerializer::class)
data class ActionMessage(
    val actionUserId: String?,
    val module: String?,
    val conferenceId: String?,
    val messageTime: Long?,
    val actionId: String?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, actionUserId: String?, module: String?, conferenceId: String?, actionId: String?) :
        this(actionUserId, module, conferenceId, messageTime, actionId) {
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleSpotLightDisabledResponseSerializer.descriptor)
    }

    /**
     * Starts with conferenceId rather than following the property order. Null values print as
     * "null".
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, module=$module, actionId=$actionId}"
}
