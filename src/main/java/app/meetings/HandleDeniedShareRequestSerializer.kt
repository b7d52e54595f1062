/*
 * Converts ConferenceEventPayload to and from a structure of six nullable elements, of which only
 * messageTime is a Long. The descriptor fixes each element's name and index, and childSerializers
 * lists one serializer per index. Deserialize and serialize address the elements by those same
 * indices, so all of them must change together. Decoding accepts elements in any order and records
 * which ones arrived in a bitmask that goes to the payload's constructor.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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

/**
 * GeneratedSerializer is part of the library's internal API, so implementing it needs this opt-in.
 */
@OptIn(InternalSerializationApi::class)
object HandleDeniedShareRequestSerializer : GeneratedSerializer<ConferenceEventPayload> {
    /**
     * Each element is declared non-optional, yet deserialize does not itself reject one that is
     * absent.
     */
    override val descriptor: SerialDescriptor = buildClassSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleDeniedShareRequestResponse"
    ) {
        element("conferenceId", String.serializer().nullable.descriptor, isOptional = false)
        element("messageTime", Long.serializer().nullable.descriptor, isOptional = false)
        element("module", String.serializer().nullable.descriptor, isOptional = false)
        element("userId", String.serializer().nullable.descriptor, isOptional = false)
        element("actionUserId", String.serializer().nullable.descriptor, isOptional = false)
        element("type", String.serializer().nullable.descriptor, isOptional = false)
    }

    /**
     * Position i must hold the serializer for descriptor element i; messageTime at index 1 is the
     * only Long.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    /**
     * Asks decodeElementIndex for the next element until it returns -1
     * (CompositeDecoder.DECODE_DONE). The previous value is passed with each decode, so a repeated
     * key simply overwrites the earlier one.
     */
    public override fun deserialize(decoder: Decoder): ConferenceEventPayload {
        // Example: input carrying only conferenceId (0) and type (5) gives 1 + 32 = 33, and all
        // six give 63; absent fields stay null with their bit clear.
        var mask: Int = 0
        var reading: Boolean = true

        var conferenceId: String? = null
        var messageTime: Long? = null
        var module: String? = null
        var userId: String? = null
        var actionUserId: String? = null
        var type: String? = null
        val desc: SerialDescriptor = descriptor
        val structure: CompositeDecoder = decoder.beginStructure(desc)
        while (reading) {
            val index: Int = structure.decodeElementIndex(desc)
            when (index) {
                -1 -> {
                    reading = false
                    // The continue skips the mask update; otherwise 1 shl -1, which uses only the
                    // low five bits (31), would set the sign bit.
                    continue
                }
                0 -> conferenceId = structure.decodeNullableSerializableElement(
                    desc,
                    0,
                    String.serializer(),
                    conferenceId
                ) as String?
                1 -> messageTime = structure.decodeNullableSerializableElement(
                    desc,
                    1,
                    Long.serializer(),
                    messageTime
                ) as Long?
                2 -> module = structure.decodeNullableSerializableElement(
                    desc,
                    2,
                    String.serializer(),
                    module
                ) as String?
                3 -> userId = structure.decodeNullableSerializableElement(
                    desc,
                    3,
                    String.serializer(),
                    userId
                ) as String?
                4 -> actionUserId = structure.decodeNullableSerializableElement(
                    desc,
                    4,
                    String.serializer(),
                    actionUserId
                ) as String?
                5 -> type = structure.decodeNullableSerializableElement(
                    desc,
                    5,
                    String.serializer(),
                    type
                ) as String?
                else -> throw UnknownFieldException(index)
            }
            // Each decoded element sets its own bit in the presence mask.
            mask = mask or (1 shl index)
        }
        structure.endStructure(desc)
        // Arguments are positional, with the mask first and messageTime before conferenceId,
        // unlike the index order; this list must follow ConferenceEventPayload's constructor.
        return ConferenceEventPayload(
            mask,
            messageTime,
            conferenceId,
            module,
            userId,
            actionUserId,
            type
        )
    }

    /**
     * Writes all six elements in index order, passing each one to the encoder even when it is
     * null; output names come from the descriptor.
     */
    public override fun serialize(encoder: Encoder, value: ConferenceEventPayload) {
        val desc: SerialDescriptor = descriptor
        val structure: CompositeEncoder = encoder.beginStructure(desc)
        structure.encodeNullableSerializableElement(
            desc,
            0,
            String.serializer(),
            value.conferenceId
        )
        structure.encodeNullableSerializableElement(
            desc,
            1,
            Long.serializer(),
            value.messageTime
        )
        structure.encodeNullableSerializableElement(
            desc,
            2,
            String.serializer(),
            value.module
        )
        structure.encodeNullableSerializableElement(
            desc,
            3,
            String.serializer(),
            value.userId
        )
        structure.encodeNullableSerializableElement(
            desc,
            4,
            String.serializer(),
            value.actionUserId
        )
        structure.encodeNullableSerializableElement(
            desc,
            5,
            String.serializer(),
            value.type
        )
        // Every element must be encoded before this closes the structure opened above.
        structure.endStructure(desc)
    }
}
