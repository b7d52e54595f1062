package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: the host was replaced.
 */
@Serializable(with = HandleReplacedHostResponseSerializer::class)
internal class HandleReplacedHostResponse(
    val previousHostId: String?,
    val assignedHostId: String?,
    val conferenceId: String?,
    val cohostsDetails: UserIdsTimeRequest?,
    val messageTime: Long?,
    val actionid: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, previousHostId: String?, assignedHostId: String?, conferenceId: String?, cohostsDetails: UserIdsTimeRequest?, messageTime: Long?, actionid: String?) : this(previousHostId, assignedHostId, conferenceId, cohostsDetails, messageTime, actionid) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleReplacedHostResponseSerializer.descriptor)
    }
}
