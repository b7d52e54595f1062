package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * WMS message: members were put in the spotlight.
 */
@Serializable(with = HandleSpotLightUserResponseSerializer::class)
class HandleSpotLightUserResponse(
    val messageTime: Long?,
    val conferenceId: String?,
    val module: String?,
    val actionUserId: String?,
    val userId: String?,
    val actionId: String?,
    val userIds: List<String>?
) {
    /** [seenMask] has bit i set for each element i the decoder read; every element is required, so a missing one throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seenMask: Int, messageTime: Long?, conferenceId: String?, module: String?, actionUserId: String?, userId: String?, actionId: String?, userIds: List<String>?) : this(messageTime, conferenceId, module, actionUserId, userId, actionId, userIds) {
        if (seenMask and 0x7f != 0x7f) throwMissingFieldException(seenMask, 0x7f, HandleSpotLightUserResponseSerializer.descriptor)
    }


    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        fun childSerializers(): Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { String.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }
}
