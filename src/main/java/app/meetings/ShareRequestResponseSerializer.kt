/*
 * Converts MeetingEvent to and from a five-element structure by hand, in the shape the
 * serialization plugin produces. The descriptor fixes the element names and the indices 0 to 4.
 * serialize writes MeetingEvent properties to those indices in order. deserialize reads the
 * elements in any order, records each index it sees as a bit in seen1 and passes that mask to the
 * MeetingEvent constructor. The file-level opt-in and suppression allow use of the library's
 * internal generated-serializer types.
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
internal object ShareRequestResponseSerializer : GeneratedSerializer<MeetingEvent> {
    /**
     * The order of the addElement calls sets the indices 0 to 4 used by every method below, so
     * reordering a call changes which key each property maps to.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleShareRequestResponse",
        generatedSerializer = this,
        elementsCount = 5,
    ).apply {
        addElement("conferenceId", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("module", isOptional = false)
        addElement("userId", isOptional = false)
        addElement("type", isOptional = false)
    }

    /**
     * Every element is nullable, so an explicit null in the input decodes to null instead of
     * failing.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable,
        Long.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
        String.serializer().nullable,
    )

    override fun serialize(encoder: Encoder, value: MeetingEvent) {
        with(encoder.beginStructure(descriptor)) {
            // Properties map to keys by index: eventId to conferenceId, eventTime to messageTime,
            // participantName to module, participantType to userId and eventType to type. A null
            // property is passed to the encoder as null, not skipped.
            encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.eventId)
            encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.eventTime)
            encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.participantName)
            encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.participantType)
            encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.eventType)
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): MeetingEvent {
        var conferenceId: String? = null
        var messageTime: Long? = null
        var module: String? = null
        var userId: String? = null
        var type: String? = null
        // Element n sets bit n. For example, input holding only conferenceId and type gives 1 or
        // 16 = 17.
        var seen1 = 0

        with(decoder.beginStructure(descriptor)) {
            // decodeElementIndex yields indices in input order, so keys may arrive in any order;
            // the loop ends only on DECODE_DONE.
            while (true) {
                when (val index = decodeElementIndex(descriptor)) {
                    CompositeDecoder.DECODE_DONE -> break
                    0 -> {
                        // The current value is passed as the previous value, so a key that appears
                        // twice is decoded again and the later value is kept.
                        conferenceId =
                            decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                        seen1 = seen1 or 1
                    }

                    1 -> {
                        messageTime =
                            decodeNullableSerializableElement(descriptor, 1, Long.serializer(), messageTime)
                        seen1 = seen1 or 2
                    }

                    2 -> {
                        module =
                            decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                        seen1 = seen1 or 4
                    }

                    3 -> {
                        userId =
                            decodeNullableSerializableElement(descriptor, 3, String.serializer(), userId)
                        seen1 = seen1 or 8
                    }

                    4 -> {
                        type =
                            decodeNullableSerializableElement(descriptor, 4, String.serializer(), type)
                        seen1 = seen1 or 16
                    }

                    else -> throw UnknownFieldException(index)
                }
            }
            // endStructure has to run after the loop so the decoder can finish reading the object.
            endStructure(descriptor)
        }

        // Elements that never appear stay null, and their bits stay clear in seen.
        return MeetingEvent(
            seen = seen1,
            conferenceId = conferenceId,
            messageTime = messageTime,
            module = module,
            userId = userId,
            type = type
        )
    }
}
