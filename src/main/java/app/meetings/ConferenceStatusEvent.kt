package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: members asked to join.
 */
@Serializable(with = HandleJoinRequestResponseSerializer::class)
class ConferenceStatusEvent(
    val messageTime: Long?,
    val conferenceId: String?,
    val currentStatus: String?,
    val module: String?,
    val userId: String?,
    val actionId: String?,
    val userIds: List<String>?
) {
    /** [seen] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, messageTime: Long?, conferenceId: String?, currentStatus: String?, module: String?, userId: String?, actionId: String?, userIds: List<String>?) : this(messageTime, conferenceId, currentStatus, module, userId, actionId, userIds) {
        if (seen and 0x7f != 0x7f) throwMissingFieldException(seen, 0x7f, HandleJoinRequestResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { String.serializer() },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }
}
