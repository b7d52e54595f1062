/*
 * Serializes and deserializes ConferenceMessageInfo as a structure of four elements: conferenceId,
 * module, userIds and messageTime. serialize writes them by index, while deserialize accepts
 * elements in whatever order the decoder yields and records each one in a bit mask passed to the
 * ConferenceMessageInfo constructor. childSerializers lists the element serializers in the same
 * index order, and the userIds serializer is taken from ConferenceMessageInfo.childSerializers
 * through .value at each use.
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
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
@Suppress("UNCHECKED_CAST")
object HandleRemoveUserResponseSerializer : GeneratedSerializer<ConferenceMessageInfo> {
    /**
     * The element count 4 must match the four addElement calls, and the indexes 0 to 3 follow the
     * order of those calls.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleRemoveUserResponse", this, 4
    ).apply {
        // false marks each element as not optional, so every element is expected in the input even
        // when its value is null.
        addElement("conferenceId", false)
        addElement("module", false)
        addElement("userIds", false)
        addElement("messageTime", false)
    }

    override fun serialize(encoder: Encoder, value: ConferenceMessageInfo) {
        val serialDesc = descriptor
        val output = encoder.beginStructure(serialDesc)
        val cachedSerializers = ConferenceMessageInfo.childSerializers
        val stringSerializer = String.serializer()
        output.encodeNullableSerializableElement(serialDesc, 0, stringSerializer, value.conferenceId)
        output.encodeNullableSerializableElement(serialDesc, 1, stringSerializer, value.module)
        // Index 2 reuses the cached List<String> serializer, and the unchecked cast depends on
        // that entry holding one.
        output.encodeNullableSerializableElement(serialDesc, 2, cachedSerializers[2].value as KSerializer<List<String>>, value.userIds)
        output.encodeNullableSerializableElement(serialDesc, 3, Long.serializer(), value.messageTime)
        output.endStructure(serialDesc)
    }

    override fun deserialize(decoder: Decoder): ConferenceMessageInfo {
        val serialDesc = descriptor
        val input = decoder.beginStructure(serialDesc)
        val cachedSerializers = ConferenceMessageInfo.childSerializers
        // Bit i is set once element i has been decoded; for example, input with conferenceId,
        // module and messageTime but no userIds ends with bitMask0 = 0b1011 = 11.
        var bitMask0 = 0
        var conferenceId: String? = null
        var module: String? = null
        var userIds: List<String>? = null
        var time: Long? = null
        var shouldDecode = true
        // Loops until the decoder reports DECODE_DONE. A key that appears twice is decoded again
        // and overwrites the earlier value, and an index outside 0 to 3 throws
        // UnknownFieldException.
        while (shouldDecode) {
            when (val index = input.decodeElementIndex(serialDesc)) {
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                0 -> {
                    conferenceId = input.decodeNullableSerializableElement(serialDesc, 0, String.serializer(), conferenceId)
                    bitMask0 = bitMask0 or (1 shl 0)
                }
                1 -> {
                    module = input.decodeNullableSerializableElement(serialDesc, 1, String.serializer(), module)
                    bitMask0 = bitMask0 or (1 shl 1)
                }
                2 -> {
                    userIds = input.decodeNullableSerializableElement(serialDesc, 2, cachedSerializers[2].value as KSerializer<List<String>>, userIds)
                    bitMask0 = bitMask0 or (1 shl 2)
                }
                3 -> {
                    time = input.decodeNullableSerializableElement(serialDesc, 3, Long.serializer(), time)
                    bitMask0 = bitMask0 or (1 shl 3)
                }
                else -> throw UnknownFieldException(index)
            }
        }
        input.endStructure(serialDesc)
        // The mask is passed along with the values so the constructor can tell which elements were
        // present.
        return ConferenceMessageInfo(
            bitMask0,
            conferenceId,
            module,
            userIds,
            time
        )
    }

    /**
     * Each element serializer is wrapped in nullable, matching the null values that serialize
     * writes and deserialize reads.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val cachedSerializers = ConferenceMessageInfo.childSerializers
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            (cachedSerializers[2].value as KSerializer<List<String>>).nullable,
            Long.serializer().nullable
        )
    }
}
