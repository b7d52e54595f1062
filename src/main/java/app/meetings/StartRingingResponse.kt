package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Ringing notice of a conference; [target] lists the members it concerns. Every field is nullable.
 */
@Serializable(with = StartRingingResponseSerializer::class)
data class StartRingingResponse(
    val conferenceId: String?,
    val conferenceHostId: String?,
    val module: String?,
    val title: String?,
    val messageTime: Long?,
    val target: List<String>?,
    val connectionType: String?,
    val actionId: String?
) {
    companion object {
        /** Element serializers by element index, shared with the hand-written serializer (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { Long.serializer().nullable as KSerializer<Any> },
            lazy { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { String.serializer().nullable as KSerializer<Any> }
        )
    }
}
