/*
 * Holds one conference message (conference id, message time, module, a string-to-string stage id
 * map and an action id) and binds it to HandleStageIdMapUpdateResponseSerializer for
 * kotlinx.serialization. The primary constructor accepts any mix of nulls. The masked constructor,
 * meant for a decoder, rejects input that lacks any of the five elements. The companion lists
 * element serializers in constructor order, and equals, hashCode and toString are written by hand
 * over all five properties, so envelopes with equal field values compare equal and hash alike.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * A plain class, not a data class, so there is no copy or componentN; all five properties are
 * read-only and any of them may be null.
 */
@Serializable(with = HandleStageIdMapUpdateResponseSerializer::class)
class ConferenceMessageEnvelope(
    val conferenceId: String?,
    val messageTime: Long?,
    val module: String?,
    val stageIdMap: Map<String, String>?,
    val actionId: String?
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, conferenceId: String?, messageTime: Long?, module: String?, stageIdMap: Map<String, String>?, actionId: String?) :
        this(conferenceId, messageTime, module, stageIdMap, actionId) {
        // Bits 0 to 4 stand for the five elements. For example, seen1 = 0x1b lacks bit 2, so a
        // payload without module throws. An element given as an explicit null still sets its bit;
        // only absence throws.
        if (seen1 and 0x1f != 0x1f) throwMissingFieldException(seen1, 0x1f, HandleStageIdMapUpdateResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { Long.serializer() },
            lazy { String.serializer() },
            lazy { MapSerializer(String.serializer(), String.serializer()) },
            lazy { String.serializer() }
        ) as Array<Lazy<KSerializer<Any>>>
    }


    /**
     * Shows null fields as the text null and prints the whole stage id map through Map.toString.
     */
    override fun toString(): String {
        return "{" +
                "conferenceId=" + conferenceId +
                ", messageTime=" + messageTime +
                ", module=" + module +
                ", stageIdMap=" + stageIdMap +
                ", actionId=" + actionId +
                '}'
    }

    /**
     * Folds the fields in declaration order with a multiplier of 31, and a null field adds 0. All
     * five null gives 0; only conferenceId = "a" gives 31^4 × 97 = 923521 × 97 = 89581537.
     */
    override fun hashCode(): Int {
        var result = conferenceId?.hashCode() ?: 0
        result = 31 * result + (messageTime?.hashCode() ?: 0)
        result = 31 * result + (module?.hashCode() ?: 0)
        result = 31 * result + (stageIdMap?.hashCode() ?: 0)
        result = 31 * result + (actionId?.hashCode() ?: 0)
        return result
    }

    /**
     * Compares the same five fields that hashCode uses, so equal envelopes always hash alike; the
     * map is compared by content, not identity.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The class is final, so this check admits only ConferenceMessageEnvelope instances and
        // equality stays symmetric.
        if (other !is ConferenceMessageEnvelope) return false

        if (conferenceId != other.conferenceId) return false
        if (messageTime != other.messageTime) return false
        if (module != other.module) return false
        if (stageIdMap != other.stageIdMap) return false
        if (actionId != other.actionId) return false

        return true
    }
}
