/*
 * Converts MemberEvent to and from a five-element structure for kotlinx.serialization. The
 * descriptor fixes each element's name and its index from 0 to 4. Both directions address elements
 * by those same indexes, and childSerializers lists the element serializers in that order.
 * Decoding collects each element into a local and records arrivals in a bit mask, then builds the
 * event only once all five have been seen. Encoding writes the five elements in index order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serializer for MemberEvent; every element is nullable and optional.
 */
@OptIn(InternalSerializationApi::class)
public object HandleSwitchedMemberTypeResponseSerializer : GeneratedSerializer<MemberEvent> {
    /**
     * Element order here sets the indexes used everywhere else: conferenceId is 0, userId 1,
     * memberType 2, messageTime 3 and actionid 4.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleSwitchedMemberTypeResponse",
        this,
        5
    ).apply {
        // The false flag marks each element as not optional, so a missing key is reported even
        // though its value may be null.
        addElement("conferenceId", false)
        addElement("userId", false)
        addElement("memberType", false)
        addElement("messageTime", false)
        addElement("actionid", false)
    }

    override fun deserialize(decoder: Decoder): MemberEvent {
        val composite = decoder.beginStructure(descriptor)
        // Bit mask of the elements that were present in the input
        var seen = 0
        var messageTime: Long? = null
        var conferenceId: String? = null
        var userId: String? = null
        var memberType: String? = null
        var actionid: String? = null
        var reading = true
        while (reading) {
            // Element index n sets bit 1 shl n in seen. If a key appears twice it is decoded
            // again, and the later value replaces the earlier one. An index outside 0 to 4 ends
            // decoding with UnknownFieldException.
            when (val index = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> reading = false
                0 -> {
                    conferenceId = composite.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seen = seen or 1
                }
                1 -> {
                    userId = composite.decodeNullableSerializableElement(descriptor, 1, String.serializer(), userId)
                    seen = seen or 2
                }
                2 -> {
                    memberType = composite.decodeNullableSerializableElement(descriptor, 2, String.serializer(), memberType)
                    seen = seen or 4
                }
                3 -> {
                    messageTime = composite.decodeNullableSerializableElement(descriptor, 3, Long.serializer(), messageTime)
                    seen = seen or 8
                }
                4 -> {
                    actionid = composite.decodeNullableSerializableElement(descriptor, 4, String.serializer(), actionid)
                    seen = seen or 0x10
                }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // 0x1f has all five bits set. If the input lacks actionid, seen is 0x0f and the exception
        // reports element 4 as missing. The structure is ended before this check.
        if (seen and 0x1f != 0x1f) throwMissingFieldException(seen, 0x1f, descriptor)
        return MemberEvent(conferenceId, userId, memberType, messageTime, actionid)
    }

    /**
     * Array positions must match the descriptor indexes, with the Long serializer at position 3
     * and every entry nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val stringSerializer = String.serializer()
        return arrayOf(
            stringSerializer.nullable,
            stringSerializer.nullable,
            stringSerializer.nullable,
            Long.serializer().nullable,
            stringSerializer.nullable
        )
    }

    /**
     * Every element is handed to the encoder in index order, including null values. The property
     * actionId is written under the element name actionid.
     */
    override fun serialize(encoder: Encoder, value: MemberEvent) {
        val composite = encoder.beginStructure(descriptor)
        val stringSerializer = String.serializer()
        composite.encodeNullableSerializableElement(descriptor, 0, stringSerializer, value.conferenceId)
        composite.encodeNullableSerializableElement(descriptor, 1, stringSerializer, value.userId)
        composite.encodeNullableSerializableElement(descriptor, 2, stringSerializer, value.memberType)
        composite.encodeNullableSerializableElement(descriptor, 3, Long.serializer(), value.messageTime)
        composite.encodeNullableSerializableElement(descriptor, 4, stringSerializer, value.actionId)
        composite.endStructure(descriptor)
    }
}
