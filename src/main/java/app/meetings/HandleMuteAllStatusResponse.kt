package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: everyone's audio was muted, except [excludedIds].
 */
@Serializable(with = ConferenceActionMessageSerializer::class)
class HandleMuteAllStatusResponse(
    val conferenceId: String?,
    val actionUserId: String?,
    val messageTime: Long?,
    val audio: MuteState?,
    val unmuteRestricted: Boolean = false,
    val excludedIds: List<*>?,
    val actionid: String?
) {
    /**
     * [seen1] has bit i set for each element i the decoder read; all but unmuteRestricted (bit 4)
     * are required, and an absent unmuteRestricted stays false.
     */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, actionUserId: String?, messageTime: Long?, audio: MuteState?, unmuteRestricted: Boolean, excludedIds: List<*>?, actionid: String?) :
        this(conferenceId, actionUserId, messageTime, audio, if (seen1 and 0x10 == 0) false else unmuteRestricted, excludedIds, actionid) {
        if (seen1 and 0x6f != 0x6f) throwMissingFieldException(seen1, 0x6f, ConferenceActionMessageSerializer.descriptor)
    }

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
}
