@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * A kotlinx.serialization serializer for ConferenceActionMessage3 describing a five-field
 * structure whose elements are all required even though each value may be null. Deserialization
 * loops over the element indices the decoder reports, fills local variables and records each field
 * it sees as a bit in a mask. After endStructure the mask must equal 31, or a missing-field
 * exception is raised. Serialization writes the five properties back in index order, so the
 * descriptor's element order, childSerializers and both directions must agree on the same indices.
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
internal object HandleDeniedSpeakerRequestResponseSerializer : GeneratedSerializer<ConferenceActionMessage3> {
    /**
     * The serial name identifies the structure to formats, and the element count 5 must agree with
     * the five addElement calls below.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleDeniedSpeakerRequestResponse", this, 5).apply {
        addElement("conferenceId", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("module", isOptional = false)
        addElement("deniedUserId", isOptional = false)
        addElement("actionid", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): ConferenceActionMessage3 {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit mask of decoded elements: index 0 sets 1, index 1 sets 2, index 2 sets 4, index 3
        // sets 8 and index 4 sets 16, so all five together give 31.
        var isAllPropertiesDecoded = 0
        var messageTime: Long? = null
        var conferenceId: String? = null
        var module: String? = null
        var deniedUserId: String? = null
        var actionId: String? = null
        while (true) {
            val decodedElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            // decodeElementIndex returns -1 once the structure ends, and any index outside 0..4
            // raises UnknownFieldException.
            when (decodedElementIndex) {
                -1 -> break
                0 -> {
                    // The previous value is passed in so a repeated key decodes with the earlier
                    // value as its starting point; an explicit JSON null still counts as present
                    // and sets the bit.
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 1
                }
                1 -> {
                    messageTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), messageTime)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 2
                }
                2 -> {
                    module = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 4
                }
                3 -> {
                    deniedUserId = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), deniedUserId)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 8
                }
                4 -> {
                    actionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionId)
                    isAllPropertiesDecoded = isAllPropertiesDecoded or 16
                }
                else -> throw UnknownFieldException(decodedElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Every element is required
        if ((isAllPropertiesDecoded and 31) != 31) {
            // Example: input without actionid leaves the mask at 15, so 15 and 31 gives 15, and
            // the exception reports the element at index 4 as missing.
            throwMissingFieldException(isAllPropertiesDecoded, 31, descriptor)
        }
        return ConferenceActionMessage3(conferenceId, messageTime, module, deniedUserId, actionId)
    }

    /**
     * Element serializers in descriptor order; every one is nullable, matching the nullable decode
     * and encode calls.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, Long.serializer().nullable, String.serializer().nullable, String.serializer().nullable, String.serializer().nullable)

    override fun serialize(encoder: Encoder, value: ConferenceActionMessage3) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.messageTime)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.module)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.deniedUserId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.actionId)
        compositeEncoder.endStructure(descriptor)
    }
}
