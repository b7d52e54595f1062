package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a member was unpinned.
 */
@Serializable(with = HandleUserRemovedInGlobalPinResponseSerializer::class)
class HandleUserRemovedInGlobalPinResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val module: String?,
    val userId: String?,
    val actionUserId: String?
) {
    /** [seenMask] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, messageTime: Long?, conferenceId: String?, module: String?, userId: String?, actionUserId: String?) : this(messageTime, conferenceId, module, userId, actionUserId) {
        if (seenMask and 0x1f != 0x1f) throwMissingFieldException(seenMask, 0x1f, HandleUserRemovedInGlobalPinResponseSerializer.descriptor)
    }
}
