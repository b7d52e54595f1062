package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * Pagination information: a count and the pages.
 */
@Serializable(with = VideoGridPageDetailsSerializer::class)
data class PageCountInfo constructor(
    val count: Int?,
    val pages: Map<String, Int?>?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, count: Int?, pages: Map<String, Int?>?) :
        this(count, pages) {
        if (seen1 and 0x3 != 0x3) throwMissingFieldException(seen1, 0x3, VideoGridPageDetailsSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        fun childSerializers(): Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { Int.serializer() },
            lazy { MapSerializer(String.serializer(), Int.serializer().nullable) }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    /**
     * Either field may be null and then prints as "null".
     */
    override fun toString(): String = "{count=$count, pages=$pages}"
}
