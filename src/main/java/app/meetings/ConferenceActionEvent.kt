/*
 * A serializable notice about an action on a conference, decoded by the serializer named in the
 * annotation through the masked constructor. restrictSpeakersVideo is the only optional element
 * and falls back to false when the decoder did not read it.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleSpotLightConfigUpdateResponseSerializer::class)
internal data class ConferenceActionEvent(
        val actionUserId: String?,
        val module: String?,
        val conferenceId: String?,
        val messageTime: Long?,
        val restrictSpeakersVideo: Boolean = false,
        val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws, an absent optional one keeps its default. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, actionUserId: String?, module: String?, conferenceId: String?, messageTime: Long?, restrictSpeakersVideo: Boolean, actionId: String?) :
        this(actionUserId, module, conferenceId, messageTime, if (seen1 and 0x10 == 0) false else restrictSpeakersVideo, actionId) {
        // Taking bits in parameter order, 0x2f covers bits 0 to 3 and bit 5, so every element
        // except restrictSpeakersVideo (bit 4, 0x10) is required. For example, seen1 = 0x1f lacks
        // bit 5 and throws for actionId, while seen1 = 0x2f passes with restrictSpeakersVideo
        // forced to false.
        if (seen1 and 0x2f != 0x2f) throwMissingFieldException(seen1, 0x2f, HandleSpotLightConfigUpdateResponseSerializer.descriptor)
    }

    /**
     * Prints conferenceId first rather than in declaration order, and null fields appear as the
     * text null.
     */
    override fun toString(): String {
        return "{conferenceId=" +
                conferenceId +
                ", actionUserId=" +
                actionUserId +
                ", messageTime=" +
                messageTime +
                ", module=" +
                module +
                ", restrictSpeakersVideo=" +
                restrictSpeakersVideo +
                ", actionId=" +
                actionId +
                "}"
    }
}
