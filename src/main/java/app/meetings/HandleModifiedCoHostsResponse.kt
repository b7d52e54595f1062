package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: the co-host list changed.
 */
@Serializable(with = HandleModifiedCoHostsResponseSerializer::class)
class HandleModifiedCoHostsResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val actionUserId: String?,
    val module: String?,
    val actionId: String?,
    val coHostUserIds: List<String>?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, messageTime: Long?, conferenceId: String?, actionUserId: String?, module: String?, actionId: String?, coHostUserIds: List<String>?) : this(messageTime, conferenceId, actionUserId, module, actionId, coHostUserIds) {
        if (seen1 and 0x3f != 0x3f) throwMissingFieldException(seen1, 0x3f, HandleModifiedCoHostsResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        fun childSerializers(): Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }
}
