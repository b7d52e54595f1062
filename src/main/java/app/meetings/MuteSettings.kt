package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * muted and unMuteRestricted default to false. time and excludedIds have no defaults.
 */
@Serializable(with = AudioMuteAllResponseSerializer::class)
internal data class MuteSettings(
    val muted: Boolean = false,
    val time: Long?,
    val excludedIds: List<String>?,
    val unMuteRestricted: Boolean = false
) {
    /** [seen] has bit i set for each element i the decoder read; a missing required element throws, an absent optional one keeps its default. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen: Int, muted: Boolean, time: Long?, excludedIds: List<String>?, unMuteRestricted: Boolean) :
        this(if (seen and 0x1 == 0) false else muted, time, excludedIds, if (seen and 0x8 == 0) false else unMuteRestricted) {
        if (seen and 0x6 != 0x6) throwMissingFieldException(seen, 0x6, AudioMuteAllResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { Boolean.serializer() },
            lazy { Long.serializer() },
            lazy { ListSerializer(String.serializer()) },
            lazy { Boolean.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    override fun toString(): String =
        "{muted=$muted, time=$time, excludedIds=$excludedIds, unMuteRestricted=$unMuteRestricted}"
}
