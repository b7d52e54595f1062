/*
 * Carries one conference event (conference, time, module, user, acting user and type), all
 * nullable, and is decoded and encoded through HandleDeniedShareRequestSerializer. The secondary
 * constructor takes a bitmask of the elements a decoder read, passes its arguments into the
 * primary constructor in that constructor's order, and throws unless every required bit is set.
 * equals, hashCode and toString all cover the same six fields, so equal payloads hash alike.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = HandleDeniedShareRequestSerializer::class)
class ConferenceEventPayload public constructor(val
    conferenceId: String?, val messageTime: Long?, val module: String?, val userId: String?,
    val actionUserId: String?, val type: String?) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, module: String?, userId: String?, actionUserId: String?, type: String?) :
        this(conferenceId, messageTime, module, userId, actionUserId, type) {
        // The mask 0x3f needs bits 0 through 5: a seen1 of 0x1f, where element 5 was never read,
        // stays 0x1f after masking and throws. A bit marks only that an element was read, so a
        // null value still passes.
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleDeniedShareRequestSerializer.descriptor)
    }


    override fun equals(other: Any?): Boolean {
        return other is ConferenceEventPayload && this.conferenceId == other.conferenceId && this.messageTime == other.messageTime && this.module == other.module && this.userId == other.userId && this.actionUserId == other.actionUserId && this.type == other.type
    }

    public override fun hashCode(): Int {
        // Each field is folded in as 31 * result + hash, with null counting as 0, in declaration
        // order.
        var result = conferenceId?.hashCode() ?: 0
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (module?.hashCode() ?: 0)
        result = 31 * result + (userId?.hashCode() ?: 0)
        result = 31 * result + (actionUserId?.hashCode() ?: 0)
        result = 31 * result + (type?.hashCode() ?: 0)
        return result
    }

    public override fun toString(): String {
        return "{" + "conferenceId=" + this.conferenceId + ", messageTime=" + this.messageTime + ", module=" + this.module + ", userId=" + this.userId + ", actionUserId=" + this.actionUserId + ", type=" + this.type + '}'
    }
}
