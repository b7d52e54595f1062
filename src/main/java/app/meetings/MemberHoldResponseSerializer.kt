/*
 * Reads and writes StatusPayload as a single required element named status whose value is a
 * nullable String. deserialize loops until the decoder reports the end, keeping the last status
 * seen, and goes through throwMissingFieldException when the key never appeared. serialize writes
 * status in every case, null included.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable

internal object MemberHoldResponseSerializer : GeneratedSerializer<StatusPayload> {
    /**
     * The descriptor holds exactly one element. Its serial name nests it under
     * HandleOfferSDPResponse.MembersResponse.
     */
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleOfferSDPResponse.MembersResponse.MemberHoldResponse",
        MemberHoldResponseSerializer,
        1)
    init {
        descriptor.addElement("status", false)
    }

    override fun deserialize(decoder: Decoder): StatusPayload {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var obj: String? = null
        var flag: Int = 0
        var z: Boolean = true
        while (z) {
            var decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                z = false
            } else if (decodeElementIndex == 0) {
                obj = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, obj)
                // With a single element, the mask is just 1 once status has been read, so it is
                // assigned rather than ORed.
                flag = 1
            } else {
                throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // A missing key fails even though the value type is nullable: an explicit null status
        // passes with mask 1, while an absent one throws.
        if (1 != (1 and flag)) {
            throwMissingFieldException(flag, 1, descriptor)
        }
        return StatusPayload(obj)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(StringSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, `value`: StatusPayload) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        var descriptor: SerialDescriptor = descriptor
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, `value`.status)
        output.endStructure(descriptor)
    }
}
