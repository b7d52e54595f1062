@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * A kotlinx.serialization serializer for ConferenceLayoutConfig with three required, nullable
 * elements: a conference id, an integer preferred layout and a data mode string. deserialize reads
 * elements in whatever order the decoder reports them, stores each in a local and sets a bit in a
 * mask. It builds the config only if all three bits are set. serialize writes the three properties
 * in index order.
 */
package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object LayoutPreferenceResponseSerializer : GeneratedSerializer<ConferenceLayoutConfig> {
    /**
     * The element count 3 must match the three addElement calls, whose order fixes the indices 0
     * to 2 used in deserialize, serialize and childSerializers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleLayoutPreferenceResponse", this, 3).apply {
        addElement("conferenceId", isOptional = false)
        addElement("preferredLayout", isOptional = false)
        addElement("datamode", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): ConferenceLayoutConfig {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bits: conferenceId is 1, preferredLayout is 2 and datamode is 4, so a complete object
        // gives 7.
        var isAllPropertiesDecoded = 0
        var conferenceId: String? = null
        var preferredLayout: Int? = null
        var dataMode: String? = null
        while (true) {
            val decodedElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (decodedElementIndex) {
                -1 -> break
                0 -> {
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 1
                }
                1 -> {
                    // preferredLayout is decoded with Int.serializer, so a non-integer JSON value
                    // fails decoding instead of being stored.
                    preferredLayout = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), preferredLayout)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 2
                }
                2 -> {
                    dataMode = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), dataMode)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 4
                }
                else -> throw UnknownFieldException(decodedElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Every element is required
        if ((isAllPropertiesDecoded and 7) != 7) {
            // Example: a message with only conferenceId and datamode leaves the mask at 5, which
            // is not 7, so preferredLayout is reported missing; an explicit null for it would have
            // set bit 2 instead.
            throwMissingFieldException(isAllPropertiesDecoded, 7, descriptor)
        }
        return ConferenceLayoutConfig(conferenceId, preferredLayout, dataMode)
    }

    /**
     * Nullable serializers in index order, telling formats that every field may be null.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, Int.serializer().nullable, String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: ConferenceLayoutConfig) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.preferredLayout)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.dataMode)
        compositeEncoder.endStructure(descriptor)
    }
}
