/*
 * Request body holding an optional list of user ids and an optional time, serializable through the
 * plugin. The companion exposes element serializers by index, each created lazily on first access.
 */
package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable
data class UserIdsTimeRequest(
    val userIds: List<String>?,
    val time: Long?
) {
    companion object {
        /** Element serializers by element index, shared with the hand-written serializers (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy { Long.serializer().nullable as KSerializer<Any> }
        )
    }
    /**
     * Produces a compact form, for example {userIds=[a, b], time=5}, in place of the data class
     * default.
     */
    override fun toString(): String = "{userIds=$userIds, time=$time}"
}
