package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * actionUserId, time and userIds have no defaults, so the input must carry them. The three
 * booleans default to false. A null userIds is kept distinct from an empty list.
 */
@Serializable(with = SpotLightModeSerializer::class)
internal data class MemberRestrictions(
    val actionUserId: String?,
    val enabled: Boolean = false,
    val restrictSpeakersAudio: Boolean = false,
    val restrictSpeakersVideo: Boolean = false,
    val time: Long?,
    val userIds: List<String?>?
) {

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Boolean.serializer() },
            lazy { Boolean.serializer() },
            lazy { Boolean.serializer() },
            lazy { Long.serializer() },
            lazy { ListSerializer(String.serializer().nullable) }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    override fun toString(): String =
        "{actionUserId=" + actionUserId +
            ", enabled=" + enabled +
            ", restrictSpeakersAudio=" + restrictSpeakersAudio +
            ", restrictSpeakersVideo=" + restrictSpeakersVideo +
            ", time=" + time +
            ", userIds=" + userIds + "}"
}
