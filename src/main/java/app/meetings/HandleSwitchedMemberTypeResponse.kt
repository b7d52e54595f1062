package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: a member changed type.
 */
@Serializable(with = HandleSwitchedMemberTypeResponseSerializer::class)
class HandleSwitchedMemberTypeResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val userId: String?,
    val memberType: String?,
    val actionid: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, userId: String?, memberType: String?, actionid: String?) : this(messageTime, conferenceId, userId, memberType, actionid) {
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleSwitchedMemberTypeResponseSerializer.descriptor)
    }
}
