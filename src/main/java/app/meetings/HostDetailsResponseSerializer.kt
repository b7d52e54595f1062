/*
 * Converts a host's name and id between the wire form and NameIdEntity. deserialize loops over the
 * element indices the decoder yields, recording each element it sees as a bit, and after
 * endStructure it requires both bits. serialize writes both elements in descriptor order, nulls
 * included.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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

@OptIn(InternalSerializationApi::class)
internal object HostDetailsResponseSerializer : GeneratedSerializer<NameIdEntity> {
    /**
     * Both elements are non-optional, and index 0 maps to name and index 1 to id in both
     * directions.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.HostDetailsResponse", this, 2).apply {
            addElement("name", false)
            addElement("id", false)
        }

    public override fun childSerializers(): Array<KSerializer<*>> = arrayOf(String.serializer().nullable, String.serializer().nullable)

    public override fun deserialize(decoder: Decoder): NameIdEntity {
        val descriptor = this.descriptor
        val input = decoder.beginStructure(descriptor)
        var seen = 0
        var name: String? = null
        var id: String? = null
        var complete = true
        var decodeElementIndex: Int
        // The loop ends only when the decoder returns -1. Any index outside 0..1 throws
        // UnknownFieldException.
        while (complete) {
            decodeElementIndex = input.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> complete = false
                0 -> {
                    // The previous value is passed back, so a repeated element overwrites the
                    // earlier one rather than failing. An explicit null still counts as seen.
                    name = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), name)
                    seen = seen or 0x01
                }
                1 -> {
                    id = input.decodeNullableSerializableElement(descriptor, 1, String.serializer(), id)
                    seen = seen or 0x02
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // Both elements are required
        if ((seen and 0x03) != 0x03) {
            // For example, input carrying only name gives seen = 0x01, so this throws with id
            // reported missing.
            throwMissingFieldException(seen, 0x03, descriptor)
        }
        return NameIdEntity(name, id)
    }

    public override fun serialize(encoder: Encoder, value: NameIdEntity) {
        val descriptor = this.descriptor
        val output = encoder.beginStructure(descriptor)
        // Null values are still written, so encoded output keeps both elements present and passes
        // the required check when decoded.
        output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.name)
        output.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.id)
        output.endStructure(descriptor)
    }
}
