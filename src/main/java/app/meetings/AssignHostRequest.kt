/*
 * Holds a host-reassignment message: the previous and newly assigned host ids, the conference id,
 * co-host details, the message time and the action id, all nullable. Decoding goes through the
 * Int-taking constructor, which rejects input lacking any element, and toString prints every field
 * in a fixed order.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleReplacedHostResponseSerializer::class)
data class AssignHostRequest(
    val previousHostId: String?, val assignedHostId: String?, val conferenceId: String?,
    val coHostsDetails: UserIdsTimeRequest?, val messageTime: Long?, val actionId: String?) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, previousHostId: String?, assignedHostId: String?, conferenceId: String?, coHostsDetails: UserIdsTimeRequest?, messageTime: Long?, actionId: String?) :
        this(previousHostId, assignedHostId, conferenceId, coHostsDetails, messageTime, actionId) {
        // 0x3f sets the low six bits, one per property, so every element must have been read; for
        // example seen1 = 0x1f lacks bit 5 (actionId) and throws.
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleReplacedHostResponseSerializer.descriptor)
    }


    override fun toString(): String {
        return "{conferenceId=" + conferenceId + ", previousHostId=" + previousHostId +
            ", assignedHostId=" + assignedHostId + ", coHostsDetails=" + coHostsDetails +
            ", messageTime=" + messageTime + ", actionId=" + actionId + "}"
    }
}
