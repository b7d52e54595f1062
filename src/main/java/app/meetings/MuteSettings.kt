/*
 * Holds mute settings for kotlinx.serialization. muted and unMuteRestricted default to false,
 * while time and excludedIds must be given but may be null.
 */
package app.meetings

import kotlinx.serialization.Serializable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

@Serializable
internal data class MuteSettings(
    val muted: Boolean = false,
    val time: Long?,
    val excludedIds: List<String>?,
    val unMuteRestricted: Boolean = false
) {
    /**
     * Each lazy builds its serializer on first access, in the element order muted, time,
     * excludedIds, unMuteRestricted.
     */
    companion object {
        /** Element serializers by element index, shared with the hand-written serializers (the plugin's child serializers). */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf(
            lazy { Boolean.serializer() as KSerializer<Any> },
            lazy { Long.serializer().nullable as KSerializer<Any> },
            lazy { ListSerializer(String.serializer()) as KSerializer<Any> },
            lazy { Boolean.serializer() as KSerializer<Any> }
        )
    }
    /**
     * Prints all four fields in braces, for example {muted=false, time=null, excludedIds=null,
     * unMuteRestricted=false}.
     */
    override fun toString(): String =
        "{muted=$muted, time=$time, excludedIds=$excludedIds, unMuteRestricted=$unMuteRestricted}"
}
