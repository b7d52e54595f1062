/*
 * Reads and writes a MeetingInfo as a structure of 21 elements. Six of them are booleans marked
 * optional, and the other 15 are nullable values marked required. deserialize collects elements in
 * whatever order the input gives, one local each, then builds the MeetingInfo by name. serialize
 * writes the elements back in index order and skips a boolean only when it is false and the
 * encoder does not ask for defaults. The descriptor, childSerializers and both methods share each
 * element's index. All three take the addressMap serializer from entry 20 of
 * MeetingInfo.childSerializers, so an element's position must stay the same in every list.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/** Serializer for [MeetingInfo]. */
@OptIn(InternalSerializationApi::class)
object MeetingDetailsResponseSerializer : GeneratedSerializer<MeetingInfo> {
    /**
     * The name string identifies the structure, and 21 is the element count, which has to match
     * the 21 addElement calls below and the highest index, 20, used in the methods.
     */
    @OptIn(ExperimentalSerializationApi::class)
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.remote.entities.MeetingDetailsResponse",
        this,
        21
    ).apply {
        // The second argument is isOptional and is true only for is_streaming, recording,
        // is_active, is_scheduled, waitingroomenabled and skipwaitingroom; the rest are marked
        // required. The order of these calls assigns indexes 0 to 20, so title is 0 and addressMap
        // is 20.
        addElement("title", false)
        addElement("is_streaming", true)
        addElement("recording", true)
        addElement("layout_type", false)
        addElement("is_active", true)
        addElement("is_scheduled", true)
        addElement("type", false)
        addElement("speaker_count", false)
        addElement("main_speaker_count", false)
        addElement("member_type", false)
        addElement("creator", false)
        addElement("mode", false)
        addElement("waitingroomenabled", true)
        // The key strings are used as written and mix styles, such as conferenceId, conferencekey
        // and start_time.
        addElement("conferenceId", false)
        addElement("conferencekey", false)
        addElement("host", false)
        addElement("start_time", false)
        addElement("member_connection_mode", false)
        addElement("skipwaitingroom", true)
        addElement("grid_layout_size", false)
        addElement("addressMap", false)
    }

    @Suppress("UNCHECKED_CAST")
    @OptIn(ExperimentalSerializationApi::class)
    override fun childSerializers(): Array<KSerializer<*>> {
        // Only entry 20 is taken from this table; the cast gives it the String-to-String map type
        // that the addressMap field holds, and nullable wraps it like the other non-boolean
        // entries.
        val childSerializers = MeetingInfo.childSerializers
        // Entries follow descriptor order. The six booleans use plain Boolean.serializer(), since
        // deserialize holds them as non-null Booleans. creator and host use the nested
        // CreatorDetailsResponseSerializer and HostDetailsResponseSerializer.
        return arrayOf(
            String.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            Int.serializer().nullable,
            Boolean.serializer(),
            Boolean.serializer(),
            String.serializer().nullable,
            Int.serializer().nullable,
            Int.serializer().nullable,
            String.serializer().nullable,
            CreatorDetailsResponseSerializer.nullable,
            String.serializer().nullable,
            Boolean.serializer(),
            String.serializer().nullable,
            String.serializer().nullable,
            HostDetailsResponseSerializer.nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            Boolean.serializer(),
            Int.serializer().nullable,
            (childSerializers[20].value as KSerializer<Map<String, String>>).nullable
        )
    }

    /**
     * The suppression covers the cast of table entry 20 to a map serializer for index 20.
     */
    @Suppress("UNCHECKED_CAST")
    override fun deserialize(decoder: Decoder): MeetingInfo {
        val descriptor = descriptor
        val composite = decoder.beginStructure(descriptor)
        val childSerializers = MeetingInfo.childSerializers
        // One local per element in descriptor order; whatever a local holds when DECODE_DONE
        // arrives goes straight into the MeetingInfo.
        var parsedTitle: String? = null
        var parsedIsStreaming = false
        var parsedRecording = false
        var parsedLayoutType: Int? = null
        var parsedIsActive = false
        var parsedIsScheduled = false
        var parsedType: String? = null
        var parsedSpeakerCount: Int? = null
        var parsedMainSpeakerCount: Int? = null
        var parsedMemberType: String? = null
        var parsedCreator: IdPayload? = null
        var parsedMode: String? = null
        var parsedWaitingRoomEnabled = false
        var parsedConfId: String? = null
        var parsedConfKey: String? = null
        var parsedHost: NameIdEntity? = null
        var parsedStartTime: Long? = null
        var parsedMemberConnectionMode: String? = null
        var parsedSkipWaitingRoom = false
        var parsedGridLayoutSize: Int? = null
        var parsedAddressMap: Map<String, String>? = null
        var seenMask = 0
        var keepDecoding = true
        while (keepDecoding) {
            // decodeElementIndex hands back the next element's index in input order, so keys may
            // come in any order; an index past 20 throws UnknownFieldException.
            when (val idx = composite.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> keepDecoding = false
                0 -> {
                    // Nullable elements use decodeNullableSerializableElement with the element's
                    // own serializer and the local's current value; an explicit null in the input
                    // leaves the local null.
                    parsedTitle = composite.decodeNullableSerializableElement(
                        descriptor, 0, String.serializer(), parsedTitle
                    )
                    seenMask = seenMask or 1
                }
                1 -> {
                    // The booleans go through decodeBooleanElement and are read as plain Boolean
                    // values, unlike the nullable elements around them.
                    parsedIsStreaming = composite.decodeBooleanElement(descriptor, 1)
                    seenMask = seenMask or 2
                }
                2 -> {
                    parsedRecording = composite.decodeBooleanElement(descriptor, 2)
                    seenMask = seenMask or 4
                }
                3 -> {
                    // layout_type, speaker_count, main_speaker_count and grid_layout_size are the
                    // four Int? elements, at indexes 3, 7, 8 and 19.
                    parsedLayoutType = composite.decodeNullableSerializableElement(
                        descriptor, 3, Int.serializer(), parsedLayoutType
                    )
                    seenMask = seenMask or 8
                }
                4 -> {
                    parsedIsActive = composite.decodeBooleanElement(descriptor, 4)
                    seenMask = seenMask or 16
                }
                5 -> {
                    parsedIsScheduled = composite.decodeBooleanElement(descriptor, 5)
                    seenMask = seenMask or 32
                }
                6 -> {
                    parsedType = composite.decodeNullableSerializableElement(
                        descriptor, 6, String.serializer(), parsedType
                    )
                    seenMask = seenMask or 64
                }
                7 -> {
                    parsedSpeakerCount = composite.decodeNullableSerializableElement(
                        descriptor, 7, Int.serializer(), parsedSpeakerCount
                    )
                    seenMask = seenMask or 128
                }
                8 -> {
                    parsedMainSpeakerCount = composite.decodeNullableSerializableElement(
                        descriptor, 8, Int.serializer(), parsedMainSpeakerCount
                    )
                    seenMask = seenMask or 256
                }
                9 -> {
                    parsedMemberType = composite.decodeNullableSerializableElement(
                        descriptor, 9, String.serializer(), parsedMemberType
                    )
                    seenMask = seenMask or 512
                }
                10 -> {
                    // creator is read with CreatorDetailsResponseSerializer into an IdPayload, and
                    // stays null when the input gives null.
                    parsedCreator = composite.decodeNullableSerializableElement(
                        descriptor, 10, CreatorDetailsResponseSerializer, parsedCreator
                    )
                    seenMask = seenMask or 1024
                }
                11 -> {
                    parsedMode = composite.decodeNullableSerializableElement(
                        descriptor, 11, String.serializer(), parsedMode
                    )
                    seenMask = seenMask or 2048
                }
                12 -> {
                    parsedWaitingRoomEnabled = composite.decodeBooleanElement(descriptor, 12)
                    seenMask = seenMask or 4096
                }
                13 -> {
                    parsedConfId = composite.decodeNullableSerializableElement(
                        descriptor, 13, String.serializer(), parsedConfId
                    )
                    seenMask = seenMask or 8192
                }
                14 -> {
                    parsedConfKey = composite.decodeNullableSerializableElement(
                        descriptor, 14, String.serializer(), parsedConfKey
                    )
                    seenMask = seenMask or 16_384
                }
                15 -> {
                    // host is read with HostDetailsResponseSerializer into a NameIdEntity.
                    parsedHost = composite.decodeNullableSerializableElement(
                        descriptor, 15, HostDetailsResponseSerializer, parsedHost
                    )
                    seenMask = seenMask or 32_768
                }
                16 -> {
                    parsedStartTime = composite.decodeNullableSerializableElement(
                        descriptor, 16, Long.serializer(), parsedStartTime
                    )
                    seenMask = seenMask or 65_536
                }
                17 -> {
                    parsedMemberConnectionMode = composite.decodeNullableSerializableElement(
                        descriptor, 17, String.serializer(), parsedMemberConnectionMode
                    )
                    seenMask = seenMask or 131_072
                }
                18 -> {
                    parsedSkipWaitingRoom = composite.decodeBooleanElement(descriptor, 18)
                    seenMask = seenMask or 262_144
                }
                19 -> {
                    parsedGridLayoutSize = composite.decodeNullableSerializableElement(
                        descriptor, 19, Int.serializer(), parsedGridLayoutSize
                    )
                    seenMask = seenMask or 524_288
                }
                20 -> {
                    // Uses the same table entry as childSerializers, so the decoder and the
                    // declared child serializer agree on the map type.
                    parsedAddressMap = composite.decodeNullableSerializableElement(
                        descriptor, 20, childSerializers[20].value as KSerializer<Map<String, String>>, parsedAddressMap
                    )
                    seenMask = seenMask or 1_048_576
                }
                else -> throw UnknownFieldException(idx)
            }
        }
        // endStructure runs once the loop ends on DECODE_DONE, closing the structure opened by
        // beginStructure before the result is built.
        composite.endStructure(descriptor)
        // Booleans that were not seen stay false and the others stay null.
        return MeetingInfo(
            title = parsedTitle,
            isStreaming = parsedIsStreaming,
            recording = parsedRecording,
            layoutType = parsedLayoutType,
            isActive = parsedIsActive,
            isScheduled = parsedIsScheduled,
            type = parsedType,
            speakerCount = parsedSpeakerCount,
            mainSpeakerCount = parsedMainSpeakerCount,
            memberType = parsedMemberType,
            creator = parsedCreator,
            mode = parsedMode,
            waitingRoomEnabled = parsedWaitingRoomEnabled,
            confId = parsedConfId,
            confKey = parsedConfKey,
            host = parsedHost,
            startTime = parsedStartTime,
            memberConnectionMode = parsedMemberConnectionMode,
            skipWaitingRoom = parsedSkipWaitingRoom,
            gridLayoutSize = parsedGridLayoutSize,
            addressMap = parsedAddressMap
        )
    }

    @Suppress("UNCHECKED_CAST")
    override fun serialize(encoder: Encoder, value: MeetingInfo) {
        val descriptor = descriptor
        val composite = encoder.beginStructure(descriptor)
        val childSerializers = MeetingInfo.childSerializers
        // Non-boolean elements have no shouldEncodeElementDefault check, so they are passed on
        // every call.
        composite.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.title)
        // For example, with isStreaming false and an encoder that drops defaults, index 1 is
        // skipped; reading it back leaves parsedIsStreaming at false, so the value is kept.
        if (composite.shouldEncodeElementDefault(descriptor, 1) || value.isStreaming) {
            composite.encodeBooleanElement(descriptor, 1, value.isStreaming)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 2) || value.recording) {
            composite.encodeBooleanElement(descriptor, 2, value.recording)
        }
        composite.encodeNullableSerializableElement(descriptor, 3, Int.serializer(), value.layoutType)
        if (composite.shouldEncodeElementDefault(descriptor, 4) || value.isActive) {
            composite.encodeBooleanElement(descriptor, 4, value.isActive)
        }
        if (composite.shouldEncodeElementDefault(descriptor, 5) || value.isScheduled) {
            composite.encodeBooleanElement(descriptor, 5, value.isScheduled)
        }
        composite.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.type)
        composite.encodeNullableSerializableElement(descriptor, 7, Int.serializer(), value.speakerCount)
        composite.encodeNullableSerializableElement(descriptor, 8, Int.serializer(), value.mainSpeakerCount)
        composite.encodeNullableSerializableElement(descriptor, 9, String.serializer(), value.memberType)
        composite.encodeNullableSerializableElement(descriptor, 10, CreatorDetailsResponseSerializer, value.creator)
        composite.encodeNullableSerializableElement(descriptor, 11, String.serializer(), value.mode)
        // The same rule holds for waitingRoomEnabled at 12 and skipWaitingRoom at 18: false is
        // left out unless defaults are encoded.
        if (composite.shouldEncodeElementDefault(descriptor, 12) || value.waitingRoomEnabled) {
            composite.encodeBooleanElement(descriptor, 12, value.waitingRoomEnabled)
        }
        composite.encodeNullableSerializableElement(descriptor, 13, String.serializer(), value.confId)
        composite.encodeNullableSerializableElement(descriptor, 14, String.serializer(), value.confKey)
        // host and creator are written by the same nested serializers that deserialize reads them
        // with.
        composite.encodeNullableSerializableElement(descriptor, 15, HostDetailsResponseSerializer, value.host)
        composite.encodeNullableSerializableElement(descriptor, 16, Long.serializer(), value.startTime)
        composite.encodeNullableSerializableElement(descriptor, 17, String.serializer(), value.memberConnectionMode)
        if (composite.shouldEncodeElementDefault(descriptor, 18) || value.skipWaitingRoom) {
            composite.encodeBooleanElement(descriptor, 18, value.skipWaitingRoom)
        }
        composite.encodeNullableSerializableElement(descriptor, 19, Int.serializer(), value.gridLayoutSize)
        // Entry 20 is cast to SerializationStrategy here, since only encoding is needed.
        composite.encodeNullableSerializableElement(
            descriptor, 20, childSerializers[20].value as SerializationStrategy<Map<String, String>>, value.addressMap
        )
        composite.endStructure(descriptor)
    }
}
