/*
 * Encodes and decodes HandleLayoutSwitchResponse through kotlinx.serialization by hand. The
 * descriptor names four nullable elements at indices 0 to 3, and childSerializers gives one
 * serializer per index in the same order. deserialize reads elements in whatever order the decoder
 * reports them until DECODE_DONE, and serialize writes all four in index order. Both methods
 * address elements only by index, so the descriptor, childSerializers and both methods must change
 * together.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.buildClassSerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object MeetingLayoutSwitchResponseSerializer : GeneratedSerializer<HandleLayoutSwitchResponse> {
/**
 * A format matches keys against the serial name and element names. Element 3 is named "actionid"
 * in lower case, so its key differs from the actionId property it is written from and read into.
 */
public override val descriptor: SerialDescriptor =
        buildClassSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleLayoutSwitchResponse") {
            element("conferenceId", String.serializer().nullable.descriptor, isOptional = false)
            element("messageTime", Long.serializer().nullable.descriptor, isOptional = false)
            element("actionUserId", String.serializer().nullable.descriptor, isOptional = false)
            element("actionid", String.serializer().nullable.descriptor, isOptional = false)
        }

    /**
     * One nullable serializer per element, at the same position as its descriptor index.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf<KSerializer<*>>(String.serializer().nullable, Long.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): HandleLayoutSwitchResponse {
        val descriptor: SerialDescriptor = descriptor
        var bitMask0 = 0

        // Each variable starts null, so an element missing from the input stays null in the
        // returned object.
        var decoded0: String? = null
        var decoded1: Long? = null
        var decoded2: String? = null
        var decoded3: String? = null
        val input: CompositeDecoder = decoder.beginStructure(
            descriptor
        )
        var index: Int
        var decbreak = false
        while (true) {
            // decodeElementIndex yields each element's index in input order, so fields may arrive
            // in any order. DECODE_DONE only sets the flag, and the check after the when ends the
            // loop. Any index outside 0 to 3 throws UnknownFieldException.
            when (input.decodeElementIndex(descriptor).also { index = it }) {
                CompositeDecoder.DECODE_DONE -> decbreak = true
                0 -> {
                    decoded0 = input.decodeNullableSerializableElement(descriptor, 0, String.serializer(), decoded0)
                    bitMask0 = bitMask0 or 0x1
                }
                1 -> {
                    decoded1 = input.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), decoded1)
                    bitMask0 = bitMask0 or 0x2
                }
                2 -> {
                    decoded2 = input.decodeNullableSerializableElement(descriptor, 2, String.serializer(), decoded2)
                    bitMask0 = bitMask0 or 0x4
                }
                3 -> {
                    decoded3 = input.decodeNullableSerializableElement(descriptor, 3, String.serializer(), decoded3)
                    bitMask0 = bitMask0 or 0x8
                }
                else -> throw UnknownFieldException(index)
            }
            if (decbreak) break
        }
        // endStructure runs once all elements are read, so the decoder can close the structure it
        // opened.
        input.endStructure(descriptor)
        // The constructor takes messageTime before conferenceId, which differs from the descriptor
        // order.
        return HandleLayoutSwitchResponse(
            decoded1, decoded0, decoded2, decoded3,
        )
    }

    /**
     * Writes every element, nulls included, in index order; whether a null is actually emitted is
     * left to the format.
     */
    public override fun serialize(encoder: Encoder, value: HandleLayoutSwitchResponse) {
        val descriptor: SerialDescriptor = descriptor
        val output: CompositeEncoder = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.actionUserId)
        output.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.actionId)
        output.endStructure(descriptor)
    }
}
