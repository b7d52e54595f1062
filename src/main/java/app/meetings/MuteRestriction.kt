package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Only the two booleans have defaults, so only they may be left out of the input.
 */
@Serializable(with = MemberAudioResponseSerializer::class)
data class MuteRestriction(
    val unMuteRestricted: Boolean = false,
    val muted: Boolean = false,
    val time: Long?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws, an absent optional one keeps its default. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, unMuteRestricted: Boolean, muted: Boolean, time: Long?) :
        this(if (seen1 and 0x1 == 0) false else unMuteRestricted, if (seen1 and 0x2 == 0) false else muted, time) {
        if (seen1 and 0x4 != 0x4) throwMissingFieldException(seen1, 0x4, MemberAudioResponseSerializer.descriptor)
    }

    override fun toString(): String =
        "{unMuteRestricted=" + unMuteRestricted + ", muted=" + muted + ", time=" + time + "}"
}
