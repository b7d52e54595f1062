/*
 * Holds one conference audio action message, with a constructor that takes a mask of the elements
 * a decoder read. That constructor throws unless every element except unMuteRestricted was read,
 * and it substitutes false for unMuteRestricted when that one was not. The companion's serializers
 * are wrapped in lazy, so each is created only on first access.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@kotlinx.serialization.Serializable(with = ConferenceActionMessageSerializer::class)
data class ConferenceActionMessage2(

    val conferenceId: String?,
    val actionUserId: String?,
    val messageTime: Long?,
    val audio: MuteState?,
    val unMuteRestricted: Boolean = false,
    val excludedIds: List<String>?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws, an absent optional one keeps its default. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, actionUserId: String?, messageTime: Long?, audio: MuteState?, unMuteRestricted: Boolean, excludedIds: List<String>?, actionId: String?) :
        this(conferenceId, actionUserId, messageTime, audio, if (seen1 and 0x10 == 0) false else unMuteRestricted, excludedIds, actionId) {
        // 0x6f sets bits 0 to 3, 5 and 6, every bit but bit 4 (unMuteRestricted). For example,
        // seen1 = 0x7b lacks bit 2, so 0x7b and 0x6f = 0x6b, which fails the test and throws.
        if (seen1 and 0x6f != 0x6f) throwMissingFieldException(seen1, 0x6f, ConferenceActionMessageSerializer.descriptor)
    }

    /**
     * Entries follow the primary constructor's order: entry 3 is AvStatusResponseSerializer for
     * audio, and entry 5 is a list of strings for excludedIds.
     */
    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { AvStatusResponseSerializer },
            lazy { Boolean.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    /**
     * Prints all seven properties in braces in place of the data class's default format.
     */
    override fun toString(): String =
        "{conferenceId=$conferenceId, actionUserId=$actionUserId, messageTime=$messageTime, audio=$audio, unMuteRestricted=$unMuteRestricted, excludedIds=$excludedIds, actionId=$actionId}"
}
