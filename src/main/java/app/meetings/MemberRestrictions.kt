/*
 * Holds a member restriction update decoded with kotlinx.serialization. The three Boolean flags
 * default to false when absent, while the nullable fields have no defaults. The companion exposes
 * per-element serializers for hand-written serializers to share, and toString prints the fields in
 * declaration order.
 */
package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable
data class MemberRestrictions(
    val actionUserId: String?,
    val enabled: Boolean = false,
    val restrictSpeakersAudio: Boolean = false,
    val restrictSpeakersVideo: Boolean = false,
    val time: Long?,
    val userIds: List<String>?
) {
    /**
     * Each entry is built on first access and then reused; the array index is the element index,
     * from 0 for actionUserId through 5 for userIds.
     */
    companion object {
        /** Element serializers by element index, shared with the hand-written serializers (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { String.serializer().nullable as KSerializer<Any> },
            lazy { Boolean.serializer() as KSerializer<Any> },
            lazy { Boolean.serializer() as KSerializer<Any> },
            lazy { Boolean.serializer() as KSerializer<Any> },
            lazy { Long.serializer().nullable as KSerializer<Any> },
            lazy { ListSerializer(String.serializer().nullable) as KSerializer<Any> }
        )
    }
    /**
     * For MemberRestrictions(null, true, false, false, 5, null) this yields {actionUserId=null,
     * enabled=true, restrictSpeakersAudio=false, restrictSpeakersVideo=false, time=5,
     * userIds=null}.
     */
    override fun toString(): String =
        "{actionUserId=" + actionUserId +
            ", enabled=" + enabled +
            ", restrictSpeakersAudio=" + restrictSpeakersAudio +
            ", restrictSpeakersVideo=" + restrictSpeakersVideo +
            ", time=" + time +
            ", userIds=" + userIds + "}"
}
