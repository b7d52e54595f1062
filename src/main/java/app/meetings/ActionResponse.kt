/*
 * Holds one audio/video status action message and builds it from decoded fields. The serializer
 * named in the annotation calls the secondary constructor with a bitmask of the elements it read.
 * That constructor defaults unMuteRestricted to false when it was not read and throws when any
 * other field is missing. toString prints every field.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = HandleAVStatusResponseSerializer::class)
data class ActionResponse(
    val conferenceId: String?,
    val messageTime: Long?,
    val connectionHostId: String?,
    val audio: MuteState?,
    val video: MuteState?,
    val hold: StateResponse?,
    val actionUserId: String?,
    val unMuteRestricted: Boolean = false,
    val actionId: String?
) {
    /** [seen] has bit i set for each element i the decoder read; a missing required element throws, an absent optional one keeps its default. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, conferenceId: String?, messageTime: Long?, connectionHostId: String?, audio: MuteState?, video: MuteState?, hold: StateResponse?, actionUserId: String?, unMuteRestricted: Boolean, actionId: String?) :
        this(conferenceId, messageTime, connectionHostId, audio, video, hold, actionUserId, if (seen and 0x80 == 0) false else unMuteRestricted, actionId) {
        // 0x17f sets bits 0 to 6 and bit 8, which is every element except unMuteRestricted at bit
        // 7. So a seen of 0x7f, which lacks actionId at bit 8, throws.
        if (seen and 0x17f != 0x17f) throwMissingFieldException(seen, 0x17f, HandleAVStatusResponseSerializer.descriptor)
    }

    override fun toString(): String =
        "{conferenceId=$conferenceId, messageTime=$messageTime, connectionHostId=$connectionHostId, audio=$audio, video=$video, hold=$hold, actionUserId=$actionUserId, unMuteRestricted=$unMuteRestricted, actionId=$actionId}"
}
