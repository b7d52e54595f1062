@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Hand-written kotlinx.serialization serializer that turns a six-element structure into
 * MemberRestrictions and back. The descriptor fixes element names and indices. deserialize loops
 * over whatever indices the decoder reports and records each one in a bit mask, and serialize
 * writes the same indices in order. Only actionUserId, time and userIds must be present; the three
 * booleans default to false and are normally left out on output when false. The userIds list
 * serializer is taken from MemberRestrictions.childSerializers, so both directions and
 * childSerializers rely on index 5 of that array being a list-of-nullable-strings serializer.
 */
package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable

object SpotLightModeSerializer: GeneratedSerializer<MemberRestrictions> {
    /**
     * Element order here defines the indices used by every decode and encode call below. The
     * second addElement argument marks an element optional, so reordering elements or flipping
     * that flag changes both the wire mapping and the required-field check.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities." +
                    "HandleOfferSDPResponse.SpotLightModeResponse",
            this,
            6,
        ).apply {
            addElement("actionUserId", false)
            addElement("enabled", true)
            addElement("restrictSpeakersAudio", true)
            addElement("restrictSpeakersVideo", true)
            addElement("time", false)
            addElement("userIds", false)
        }

    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): MemberRestrictions {
        val struct = decoder.beginStructure(descriptor)
        val children = MemberRestrictions.childSerializers
        // Bit n is set when element n is read; for example, reading actionUserId and time gives 1
        // or 0x10 = 0x11.
        var seen = 0
        var actionUserId: String? = null
        // The booleans start at false, which is the value kept when their keys are absent.
        var enabled = false
        var restrictSpeakersAudio = false
        var restrictSpeakersVideo = false
        var time: Long? = null
        var userIds: List<String?>? = null
        var running = true

        while (running) {
            // The decoder chooses the order, so elements may arrive in any sequence. Any index
            // outside 0..5 raises UnknownFieldException.
            when (val i = struct.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> running = false
                0 -> {
                    actionUserId = struct.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        StringSerializer,
                        actionUserId
                    )
                    seen = seen or 1
                }
                1 -> {
                    enabled = struct.decodeBooleanElement(descriptor, 1)
                    seen = seen or 2
                }
                2 -> {
                    restrictSpeakersAudio = struct.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }
                3 -> {
                    restrictSpeakersVideo = struct.decodeBooleanElement(descriptor, 3)
                    seen = seen or 8
                }
                4 -> {
                    time = struct.decodeNullableSerializableElement(
                        descriptor,
                        4,
                        LongSerializer,
                        time
                    )
                    seen = seen or 0x10
                }
                5 -> {
                    userIds = struct.decodeNullableSerializableElement(
                        descriptor,
                        5,
                        children[5].value as KSerializer<List<String?>>,
                        userIds
                    )
                    seen = seen or 0x20
                }
                else -> throw UnknownFieldException(i)
            }
        }

        struct.endStructure(descriptor)
        // actionUserId, time and userIds are required
        if ((seen and 0x31) != 0x31) {
            // With seen = 0x11 (userIds missing), 0x11 and 0x31 is 0x11, not 0x31, so this throws
            // and names the absent element. Presence counts, not a non-null value: a null time
            // still sets its bit.
            throwMissingFieldException(seen, 0x31, descriptor)
        }
        return MemberRestrictions(
            actionUserId,
            enabled,
            restrictSpeakersAudio,
            restrictSpeakersVideo,
            time,
            userIds as List<String>?
        )
    }

    @OptIn(InternalSerializationApi::class)
    @Suppress("UNCHECKED_CAST")
    override fun childSerializers(): Array<KSerializer<*>> {
        val children = MemberRestrictions.childSerializers
        return arrayOf(
            StringSerializer.nullable,
            BooleanSerializer,
            BooleanSerializer,
            BooleanSerializer,
            LongSerializer.nullable,
            (children[5].value as KSerializer<List<String?>>).nullable
        )
    }
    
    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: MemberRestrictions) {
        val struct = encoder.beginStructure(descriptor)
        val children = MemberRestrictions.childSerializers
        struct.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.actionUserId)
        // Each boolean is written only when it is true or when the format asks for defaults, so a
        // false flag is normally omitted. The nullable elements at 0, 4 and 5 are always written,
        // even when null.
        if (struct.shouldEncodeElementDefault(descriptor, 1) || value.enabled) struct.encodeBooleanElement(descriptor, 1, value.enabled)
        if (struct.shouldEncodeElementDefault(descriptor, 2) || value.restrictSpeakersAudio) struct.encodeBooleanElement(descriptor, 2, value.restrictSpeakersAudio)
        if (struct.shouldEncodeElementDefault(descriptor, 3) || value.restrictSpeakersVideo) struct.encodeBooleanElement(descriptor, 3, value.restrictSpeakersVideo)
        struct.encodeNullableSerializableElement(descriptor, 4, LongSerializer, value.time)
        struct.encodeNullableSerializableElement(descriptor, 5, children[5].value as KSerializer<List<String?>>, value.userIds)
        struct.endStructure(descriptor)
    }
}
