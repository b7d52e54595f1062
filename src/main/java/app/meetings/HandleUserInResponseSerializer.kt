/*
 * Reads and writes ConferenceMemberInfo as a thirteen-element structure through
 * kotlinx.serialization. It hands the audio, video and cohostsDetails elements to
 * MemberAudioResponseSerializer, MemberVideoResponseSerializer and
 * CoHostsDetailsResponseSerializer. deserialize takes elements in any order, sets one bit per
 * element read, and passes that mask first, then the values in descriptor order, to the
 * ConferenceMemberInfo constructor. serialize writes all thirteen elements in index order, nulls
 * included. The descriptor, childSerializers and both methods share one index per field, so adding
 * or moving a field means changing all four together.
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
internal object HandleUserInResponseSerializer : GeneratedSerializer<ConferenceMemberInfo> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserInResponse", this, 13).apply {
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("userName", false)
            addElement("userId", false)
            addElement("memberType", false)
            addElement("memberConnectionMode", false)
            addElement("audio", false)
            addElement("video", false)
            // The wire key is "cohostsDetails", while the property is coHostsDetails. audio, video
            // and this element are nested objects with their own serializers.
            addElement("cohostsDetails", false)
            addElement("firstJoinedTime", false)
            addElement("joinedTime", false)
            // The wire key is lower-case "actionid".
            addElement("actionid", false)
            addElement("deviceType", false)
        }

    override fun deserialize(decoder: Decoder): ConferenceMemberInfo {
        val desc = descriptor
        val input = decoder.beginStructure(desc)
        var conferenceId: String? = null
        var messageTime: Long? = null
        var userName: String? = null
        var userId: String? = null
        var memberType: String? = null
        var memberConnectionMode: String? = null
        var audio: MuteRestriction? = null
        var video: MuteState2? = null
        var coHostsDetails: UserIdsTimeRequest? = null
        var firstJoinedTime: Long? = null
        var joinedTime: Long? = null
        var actionId: String? = null
        var deviceType: Int? = null
        // Bit i marks element i as read; reading all thirteen gives 0x1fff.
        var bitMask = 0
        var decoding = true
        while (decoding) {
            val index = input.decodeElementIndex(desc)
            when (index) {
                -1 -> decoding = false
                0 -> {
                    conferenceId = input.decodeNullableSerializableElement(desc, 0, String.serializer(), conferenceId)
                    bitMask = bitMask or 1
                }
                1 -> {
                    messageTime = input.decodeNullableSerializableElement(desc, 1, Long.serializer(), messageTime)
                    bitMask = bitMask or 2
                }
                2 -> {
                    userName = input.decodeNullableSerializableElement(desc, 2, String.serializer(), userName)
                    bitMask = bitMask or 4
                }
                3 -> {
                    userId = input.decodeNullableSerializableElement(desc, 3, String.serializer(), userId)
                    bitMask = bitMask or 8
                }
                4 -> {
                    memberType = input.decodeNullableSerializableElement(desc, 4, String.serializer(), memberType)
                    bitMask = bitMask or 0x10
                }
                5 -> {
                    memberConnectionMode = input.decodeNullableSerializableElement(desc, 5, String.serializer(), memberConnectionMode)
                    bitMask = bitMask or 0x20
                }
                6 -> {
                    // The nested serializer decodes the whole audio object; a null in the input
                    // leaves audio null.
                    audio = input.decodeNullableSerializableElement(desc, 6, MemberAudioResponseSerializer, audio)
                    bitMask = bitMask or 0x40
                }
                7 -> {
                    video = input.decodeNullableSerializableElement(desc, 7, MemberVideoResponseSerializer, video)
                    bitMask = bitMask or 0x80
                }
                8 -> {
                    coHostsDetails = input.decodeNullableSerializableElement(desc, 8, CoHostsDetailsResponseSerializer, coHostsDetails)
                    bitMask = bitMask or 0x100
                }
                9 -> {
                    firstJoinedTime = input.decodeNullableSerializableElement(desc, 9, Long.serializer(), firstJoinedTime)
                    bitMask = bitMask or 0x200
                }
                10 -> {
                    joinedTime = input.decodeNullableSerializableElement(desc, 10, Long.serializer(), joinedTime)
                    bitMask = bitMask or 0x400
                }
                11 -> {
                    actionId = input.decodeNullableSerializableElement(desc, 11, String.serializer(), actionId)
                    bitMask = bitMask or 0x800
                }
                12 -> {
                    deviceType = input.decodeNullableSerializableElement(desc, 12, Int.serializer(), deviceType)
                    // deviceType, element 12, sets bit 0x1000, the highest bit of the mask.
                    bitMask = bitMask or 0x1000
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Ends the structure before the object is built.
        input.endStructure(desc)
        // The mask is passed first, followed by the values in descriptor order, so the argument
        // order must track the indices above.
        return ConferenceMemberInfo(
            bitMask, conferenceId, messageTime, userName, userId, memberType, memberConnectionMode, audio, video, coHostsDetails, firstJoinedTime, joinedTime, actionId, deviceType
        )
    }

    /**
     * The order matches the descriptor indices. Each entry is nullable, matching the nullable
     * values that deserialize and serialize pass.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            MemberAudioResponseSerializer.nullable,
            MemberVideoResponseSerializer.nullable,
            CoHostsDetailsResponseSerializer.nullable,
            Long.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            Int.serializer().nullable
        )
    }

    /**
     * Writes every element, null or not, in index order 0 to 12.
     */
    override fun serialize(encoder: Encoder, value: ConferenceMemberInfo) {
        val desc = descriptor
        val output = encoder.beginStructure(desc)
        output.encodeNullableSerializableElement(desc, 0, String.serializer(), value.conferenceId)
        output.encodeNullableSerializableElement(desc, 1, Long.serializer(), value.messageTime)
        output.encodeNullableSerializableElement(desc, 2, String.serializer(), value.userName)
        output.encodeNullableSerializableElement(desc, 3, String.serializer(), value.userId)
        output.encodeNullableSerializableElement(desc, 4, String.serializer(), value.memberType)
        output.encodeNullableSerializableElement(desc, 5, String.serializer(), value.memberConnectionMode)
        // Nested objects are written through the same serializers that deserialize reads them
        // with.
        output.encodeNullableSerializableElement(desc, 6, MemberAudioResponseSerializer, value.audio)
        output.encodeNullableSerializableElement(desc, 7, MemberVideoResponseSerializer, value.video)
        output.encodeNullableSerializableElement(desc, 8, CoHostsDetailsResponseSerializer, value.coHostsDetails)
        output.encodeNullableSerializableElement(desc, 9, Long.serializer(), value.firstJoinedTime)
        output.encodeNullableSerializableElement(desc, 10, Long.serializer(), value.joinedTime)
        output.encodeNullableSerializableElement(desc, 11, String.serializer(), value.actionId)
        output.encodeNullableSerializableElement(desc, 12, Int.serializer(), value.deviceType)
        output.endStructure(desc)
    }
}
