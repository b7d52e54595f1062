package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

@Serializable(with = CoHostsDetailsResponseSerializer::class)
data class UserIdsTimeRequest(
    val userIds: List<String>?,
    val time: Long?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, userIds: List<String>?, time: Long?) :
        this(userIds, time) {
        if (seen1 and 0x3 != 0x3) throwMissingFieldException(seen1, 0x3, CoHostsDetailsResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { ListSerializer(String.serializer()) },
            lazy { Long.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    /**
     * Both fields are nullable and print as null when absent.
     */
    override fun toString(): String = "{userIds=$userIds, time=$time}"
}
