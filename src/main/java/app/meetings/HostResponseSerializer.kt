/*
 * Reads and writes NameIdPair as a two-element structure, with name at index 0 and id at index 1,
 * both nullable. Decoding loops over whatever elements the decoder reports and marks each one in a
 * bit mask. After the structure ends, it fails if either element never appeared.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object HostResponseSerializer : GeneratedSerializer<NameIdPair> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HostResponse", this, 2).also {
            it.addElement("name", isOptional = false)
            it.addElement("id", isOptional = false)
        }

    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(String.serializer().nullable, String.serializer().nullable)

    override fun deserialize(decoder: Decoder): NameIdPair {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)

        var name: String? = null
        var id: String? = null
        // Bit mask of the elements that were read
        var seen = 0
        var index: Int

        // The do-while reads one index per pass and leaves only on DECODE_DONE (-1) or by
        // throwing.
        loop@  do {
            index = compositeDecoder.decodeElementIndex(descriptor)
            when (index) {
                0 -> {
                    name = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), name)
                    // Bit 1 marks name and bit 2 marks id. An explicit null still sets the bit,
                    // because the element was present.
                    seen = seen or 1
                }
                1 -> {
                    id = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
                    seen = seen or 2
                }
                -1 -> break@loop
                else -> throw UnknownFieldException(index)
            }
        } while (true)

        compositeDecoder.endStructure(descriptor)
        // Both bits must be set. With only name present, seen is 1 and 1 and 3 gives 1, not 3, so
        // throwMissingFieldException reports the missing id.
        if (seen and 0x3 != 0x3) throwMissingFieldException(seen, 0x3, descriptor)
        return NameIdPair(name, id)
    }

    override fun serialize(encoder: Encoder, value: NameIdPair) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Both elements are always written, whether null or not.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.name)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.id)
        compositeEncoder.endStructure(descriptor)
    }
}
