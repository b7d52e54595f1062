/*
 * Reads and writes ConferenceActionResponse as a six-element structure through
 * kotlinx.serialization. deserialize accepts elements in any order, records one bit per element
 * seen, and hands the mask and the values to a ConferenceActionResponse constructor. serialize
 * writes all six elements in index order. The descriptor's element order, childSerializers and the
 * bit numbers in deserialize must stay aligned, since each uses the same index for the same field.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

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

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object HandleUpdateConferenceTitleResponseSerializer : GeneratedSerializer<ConferenceActionResponse> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUpdateConferenceTitleResponse", this, 6).apply {
            // false marks each element as not optional, so every one is expected in the input even
            // though its value may be null.
            addElement("actionUserId", false)
            addElement("module", false)
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("title", false)
            // The wire key is lower-case "actionid", while the property is actionId.
            addElement("actionid", false)
        }

    override fun deserialize(decoder: Decoder): ConferenceActionResponse {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        // Bit i is set when element i is read; reading all six gives 0x3f.
        var bitMask = 0
        var messageTime: Long? = null
        var actionUserId: String? = null
        var module: String? = null
        var conferenceId: String? = null
        var title: String? = null
        var actionId: String? = null
        var decoding = true
        while (decoding) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    // A repeated key is decoded again, and the later value replaces the earlier
                    // one.
                    actionUserId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), actionUserId)
                    bitMask = bitMask or 1
                }
                1 -> {
                    module = input.decodeNullableSerializableElement(desc, 1, String.serializer(), module)
                    bitMask = bitMask or 2
                }
                2 -> {
                    conferenceId = input.decodeNullableSerializableElement(desc, 2, String.serializer(), conferenceId)
                    bitMask = bitMask or 4
                }
                3 -> {
                    messageTime = input.decodeNullableSerializableElement(desc, 3, Long.serializer(), messageTime)
                    bitMask = bitMask or 8
                }
                4 -> {
                    title = input.decodeNullableSerializableElement(desc, 4, String.serializer(), title)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    actionId = input.decodeNullableSerializableElement(desc, 5, String.serializer(), actionId)
                    bitMask = bitMask or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // This call must follow the loop, so the decoder finishes the structure before the object
        // is built.
        input.endStructure(desc)
        return ConferenceActionResponse(
            bitMask,
            actionUserId,
            module,
            conferenceId,
            messageTime,
            title,
            actionId
        )
    }

    /**
     * The order matches the descriptor indices. Every entry is nullable, matching the nullable
     * values that both methods pass.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: ConferenceActionResponse) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        // Null values go to the encoder as null elements rather than being skipped here.
        output.encodeNullableSerializableElement(desc, 0, String.serializer(), value.actionUserId)
        output.encodeNullableSerializableElement(desc, 1, String.serializer(), value.module)
        output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(desc, 3, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(desc, 4, String.serializer(), value.title)
        output.encodeNullableSerializableElement(desc, 5, String.serializer(), value.actionId)
        output.endStructure(desc)
    }
}
