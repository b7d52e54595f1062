/*
 * Hand-written kotlinx.serialization serializer that turns a six-element structure into a
 * ConferenceEndEvent and back. The suppression lets this file reach library members that are
 * normally not visible to it, such as the internal serializer objects. The descriptor fixes each
 * element's wire name and index. deserialize walks the indexes the decoder reports, records each
 * one in a bitmask and hands that mask to the event's seen1 constructor. serialize writes the six
 * properties back in the same index order, and childSerializers lists their serializers in that
 * order too.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

@InternalSerializationApi
object HandleConferenceEndResponseSerializer : GeneratedSerializer<ConferenceEndEvent> {
    /**
     * Index order here is the contract shared by deserialize, childSerializers and serialize: 0
     * conferenceId, 1 module, 2 endtime, 3 endreason, 4 messageTime, 5 actionid. The element names
     * are the wire keys, so endtime and endreason are read into endTime and endReasonCode.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleConferenceEndResponse",
        this,
        6
    ).apply {
        addElement("conferenceId", isOptional = false)
        addElement("module", isOptional = false)
        addElement("endtime", isOptional = false)
        addElement("endreason", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("actionid", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): ConferenceEndEvent {
        val input = decoder.beginStructure(descriptor)
        // Bit i is set once element i has been read, so a structure that supplies all six elements
        // ends with 0x3f.
        var bitMask = 0
        var conferenceId: String? = null
        var module: String? = null
        var endtime: Long? = null
        var endreason: Int? = null
        var messageTime: Long? = null
        var actionId: String? = null
        var keepGoing = true
        // Elements arrive in whatever order the decoder reports them. A repeated index overwrites
        // the earlier value, and the loop exits only on DECODE_DONE.
        while (keepGoing) {
            when (val index = input.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepGoing = false
                0 -> {
                    // The previous value is passed as the old value. A JSON null decodes to null
                    // and still sets the bit.
                    conferenceId =
                        input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceId)
                    bitMask = bitMask or (1 shl 0)
                }
                1 -> {
                    module = input.decodeNullableSerializableElement(descriptor, 1, StringSerializer, module)
                    bitMask = bitMask or (1 shl 1)
                }
                2 -> {
                    endtime = input.decodeNullableSerializableElement(descriptor, 2, LongSerializer, endtime)
                    bitMask = bitMask or (1 shl 2)
                }
                3 -> {
                    endreason =
                        input.decodeNullableSerializableElement(descriptor, 3, IntSerializer, endreason)
                    bitMask = bitMask or (1 shl 3)
                }
                4 -> {
                    messageTime =
                        input.decodeNullableSerializableElement(descriptor, 4, LongSerializer, messageTime)
                    bitMask = bitMask or (1 shl 4)
                }
                5 -> {
                    actionId =
                        input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, actionId)
                    bitMask = bitMask or (1 shl 5)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure must be closed before building the result so the decoder leaves its
        // position after this object.
        input.endStructure(descriptor)
        // Named arguments map locals whose names differ from the properties, and seen1 carries
        // which elements were actually present.
        return ConferenceEndEvent(
            seen1 = bitMask,
            conferenceId = conferenceId,
            module = module,
            endTime = endtime,
            endReasonCode = endreason,
            messageTime = messageTime,
            actionId = actionId
        )
    }

    /**
     * Each entry is the nullable form of the element's serializer at the same index as in the
     * descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            IntSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable
        )
    }

    /**
     * All six elements are written even when null, in descriptor order, so a round trip through
     * decode sets every bit.
     */
    override fun serialize(encoder: Encoder, value: ConferenceEndEvent) {
        val output = encoder.beginStructure(descriptor)
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        output.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.module)
        output.encodeNullableSerializableElement(descriptor, 2, LongSerializer, value.endTime)
        output.encodeNullableSerializableElement(descriptor, 3, IntSerializer, value.endReasonCode)
        output.encodeNullableSerializableElement(descriptor, 4, LongSerializer, value.messageTime)
        output.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.actionId)
        output.endStructure(descriptor)
    }
}
