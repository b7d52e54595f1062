package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: members were removed.
 */
@Serializable(with = HandleRemoveUserResponseSerializer::class)
class HandleRemoveUserResponse(
    val conferenceId: String?,
    val module: String?,
    val userIds: List<String>?,
    val messageTime: Long?
) {
    /** [seen1] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, module: String?, userIds: List<String>?, messageTime: Long?) : this(conferenceId, module, userIds, messageTime) {
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, HandleRemoveUserResponseSerializer.descriptor)
    }


    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { Long.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }
}
