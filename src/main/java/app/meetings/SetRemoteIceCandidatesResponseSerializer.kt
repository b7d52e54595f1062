/*
 * Converts ConferenceEventMessage to and from the kotlinx.serialization format as a structure of
 * six nullable elements: a host id, an integer data mode, a connection type, a conference id, a
 * long message time and an action id. The descriptor fixes each element's name and index,
 * childSerializers gives each index its element serializer, and deserialize and serialize both
 * address elements by those same indexes 0 to 5. Reading takes elements in whatever order the
 * decoder reports them; writing always emits all six in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
@file:OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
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

object SetRemoteIceCandidatesResponseSerializer : GeneratedSerializer<ConferenceEventMessage> {
    /**
     * Each element is added in index order, so its position here is the index the decode and
     * encode calls use; all six are marked not optional. The last element's wire name is
     * "actionid", while the message's property is read as actionId.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.SetRemoteIceCandidatesResponse", this, 6).apply {
        addElement("conferenceHostId", false)
        addElement("connectionDataMode", false)
        addElement("connectionType", false)
        addElement("conferenceId", false)
        addElement("messageTime", false)
        addElement("actionid", false)
    }

    /**
     * The array must follow the descriptor's index order, since entry i is the serializer for
     * element i; every entry is nullable, so a null field is a valid value.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        StringSerializer.nullable,
        IntSerializer.nullable,
        StringSerializer.nullable,
        StringSerializer.nullable,
        LongSerializer.nullable,
        StringSerializer.nullable
    )

    /**
     * The loop keeps asking for the next element index until DECODE_DONE, so elements may arrive
     * in any order. An element missing from the input leaves its local at null. If an element
     * repeats, its current value is passed as the previous one and the later read is kept. An
     * index outside 0 to 5 throws UnknownFieldException.
     */
    override fun deserialize(decoder: Decoder): ConferenceEventMessage {
        val deserializer: CompositeDecoder = decoder.beginStructure(descriptor)
        var bitMask = 0
        var connectionDataMode: Int? = null
        var messageTime: Long? = null
        var conferenceHostId: String? = null
        var connectionType: String? = null
        var conferenceId: String? = null
        var actionid: String? = null
        var running = true
        while (running) {
            when (val index = deserializer.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> {
                    running = false
                }
                0 -> {
                    conferenceHostId = deserializer.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceHostId)
                    bitMask = bitMask or 1
                }
                1 -> {
                    connectionDataMode = deserializer.decodeNullableSerializableElement(descriptor, 1, IntSerializer, connectionDataMode)
                    bitMask = bitMask or 2
                }
                2 -> {
                    connectionType = deserializer.decodeNullableSerializableElement(descriptor, 2, StringSerializer, connectionType)
                    bitMask = bitMask or 4
                }
                3 -> {
                    conferenceId = deserializer.decodeNullableSerializableElement(descriptor, 3, StringSerializer, conferenceId)
                    bitMask = bitMask or 8
                }
                4 -> {
                    messageTime = deserializer.decodeNullableSerializableElement(descriptor, 4, LongSerializer, messageTime)
                    bitMask = bitMask or 16
                }
                5 -> {
                    actionid = deserializer.decodeNullableSerializableElement(descriptor, 5, StringSerializer, actionid)
                    bitMask = bitMask or 32
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // The structure is closed only after DECODE_DONE, and only then is the message built from
        // the six locals in constructor order.
        deserializer.endStructure(descriptor)
        return ConferenceEventMessage(conferenceHostId, connectionDataMode, connectionType, conferenceId, messageTime, actionid)
    }

    /**
     * All six elements are written in index order, null ones included, so the output always
     * carries every field.
     */
    override fun serialize(encoder: Encoder, value: ConferenceEventMessage) {
        val serializer = encoder.beginStructure(descriptor)
        serializer.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceHostId)
        serializer.encodeNullableSerializableElement(descriptor, 1, IntSerializer, value.connectionDataMode)
        serializer.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.connectionType)
        serializer.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.conferenceId)
        serializer.encodeNullableSerializableElement(descriptor, 4, LongSerializer, value.messageTime)
        serializer.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.actionId)
        serializer.endStructure(descriptor)
    }
}
