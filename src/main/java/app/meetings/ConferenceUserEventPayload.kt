/*
 * Carries a conference user event (conference, module, user, time and acting user), all nullable,
 * and is decoded and encoded through HandleUserAddedInGlobalPinResponseSerializer. The secondary
 * constructor takes a bitmask of the elements read, maps its arguments onto the primary
 * constructor, where messageTime is fourth, and throws if any of the five required bits is
 * missing. equals, hashCode and toString all cover the same five fields.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = HandleUserAddedInGlobalPinResponseSerializer::class)
class ConferenceUserEventPayload public constructor(val
    conferenceId: String?, val module: String?, val userId: String?, val messageTime: Long?,
    val actionUserId: String?) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, module: String?, userId: String?, actionUserId: String?) :
        this(conferenceId, module, userId, messageTime, actionUserId) {
        // 0x1f needs bits 0 through 4; for example a seen1 of 0x0f, with element 4 unread, fails
        // the check and throws.
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleUserAddedInGlobalPinResponseSerializer.descriptor)
    }


    override fun equals(other: Any?): Boolean {
        return other is ConferenceUserEventPayload && this.conferenceId == other.conferenceId && this.module == other.module && this.userId == other.userId && this.messageTime == other.messageTime && this.actionUserId == other.actionUserId
    }

    /**
     * Each field is folded in as 31 * result + hash in declaration order, and a null field adds 0.
     */
    public override fun hashCode(): Int {
        var result = conferenceId?.hashCode() ?: 0
        result = 31 * result + (module?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (actionUserId?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String {
        return "{" + "conferenceId=" + this.conferenceId + ", module=" + this.module + ", userId=" + this.userId + ", messageTime=" + this.messageTime + ", actionUserId=" + this.actionUserId + '}'
    }
}
