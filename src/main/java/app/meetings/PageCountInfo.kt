package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Pagination information: a count and the pages.
 */
@Serializable
data class PageCountInfo constructor(
    val count: Int?,
    val pages: Map<String, String>?,
) {
    companion object {
        /** Element serializers by element index, shared with the hand-written serializers (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { Int.serializer().nullable as KSerializer<Any> },
            lazy { MapSerializer(String.serializer(), String.serializer()) as KSerializer<Any> }
        )
    }
    /**
     * Either field may be null and then prints as "null".
     */
    override fun toString(): String = "{count=$count, pages=$pages}"
}
