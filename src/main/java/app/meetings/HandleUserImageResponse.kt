package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a member changed picture.
 */
@Serializable(with = HandleUserImageResponseSerializer::class)
class HandleUserImageResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val module: String?,
    val userId: String?,
    val displayImageSize: String?,
    val transactionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, module: String?, userId: String?, displayImageSize: String?, transactionId: String?) : this(messageTime, conferenceId, module, userId, displayImageSize, transactionId) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleUserImageResponseSerializer.descriptor)
    }
}
