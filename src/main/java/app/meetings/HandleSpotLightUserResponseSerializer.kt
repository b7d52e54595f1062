/*
 * Maps a conference action payload (conference and message details, the acting user, a target
 * user, a list of user ids and an action id) to and from seven named fields. deserialize reads
 * fields in whatever order the decoder yields them, records which indices arrived in a bit mask,
 * and builds the payload from the mask plus the values. serialize writes every field in index
 * order. Both take the list serializer from the payload's own childSerializers at index 5, while
 * the other fields use fixed String or Long serializers.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for ConferenceActionPayload. The addElement order fixes the indices used in
 * deserialize, serialize and childSerializers, so all four must change together.
 */
object HandleSpotLightUserResponseSerializer :
    GeneratedSerializer<ConferenceActionPayload> {

    /**
     * Seven elements, all marked non-optional; each one's index is its position in the apply block
     * below.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleSpotLightUserResponse",
            this,
            7
        ).apply {
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("module", false)
            addElement("actionUserId", false)
            addElement("userId", false)
            addElement("user_ids", false)
            addElement("actionid", false)
        }

    override fun deserialize(decoder: Decoder): ConferenceActionPayload {
        val composite = decoder.beginStructure(descriptor)
        val lazySerializers = ConferenceActionPayload.childSerializers()
        var conferenceId: String? = null
        var messageTime: Long? = null
        var module: String? = null
        var actionUserId: String? = null
        var userId: String? = null
        var userIds: List<String>? = null
        var actionId: String? = null
        var seenMask = 0
        var decoding = true
        // Loops until decodeElementIndex returns -1; a format may yield indices in any order, and
        // any index other than -1 and 0..6 ends in UnknownFieldException.
        while (decoding) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> decoding = false
                // Each branch passes the field's current value as previousValue, so a repeated key
                // is decoded again over the earlier one, and ORs in bit 1 shl index; for example,
                // conferenceId plus user_ids gives 1 or 32 = 33.
                0 -> { conferenceId = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceId); seenMask = seenMask or 1 }
                1 -> { messageTime = composite.decodeNullableSerializableElement(descriptor, 1, LongSerializer, messageTime); seenMask = seenMask or 2 }
                2 -> { module = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, module); seenMask = seenMask or 4 }
                3 -> { actionUserId = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, actionUserId); seenMask = seenMask or 8 }
                4 -> { userId = composite.decodeNullableSerializableElement(descriptor, 4, StringSerializer, userId); seenMask = seenMask or 16 }
                5 -> { userIds = composite.decodeNullableSerializableElement(descriptor, 5, lazySerializers[5].value as KSerializer<List<String>>, userIds); seenMask = seenMask or 32 }
                6 -> { actionId = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, actionId); seenMask = seenMask or 64 }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must follow the loop so the decoder closes the structure opened by beginStructure.
        composite.endStructure(descriptor)
        // Constructor order differs from descriptor order: the mask comes first, messageTime
        // precedes conferenceId, and userIds is last although it is index 5.
        return ConferenceActionPayload(seenMask, messageTime, conferenceId, module, actionUserId, userId, actionId, userIds)
    }

    /**
     * Array order must match the descriptor indices; every entry is nullable because every field
     * may decode as null.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = ConferenceActionPayload.childSerializers()
        return arrayOf(
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            (lazySerializers[5].value as KSerializer<List<String>>).nullable,
            StringSerializer.nullable
        )
    }

    /**
     * Writes all seven elements, nulls included, so whether a null shows up in output depends on
     * the encoder's format settings.
     */
    override fun serialize(encoder: Encoder, value: ConferenceActionPayload) {
        val composite = encoder.beginStructure(descriptor)
        val lazySerializers = ConferenceActionPayload.childSerializers()
        composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        composite.encodeNullableSerializableElement(descriptor, 1, LongSerializer, value.messageTime)
        composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.module)
        composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.actionUserId)
        composite.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.userId)
        composite.encodeNullableSerializableElement(descriptor, 5, lazySerializers[5].value as KSerializer<List<String>>, value.userIds)
        composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.getActionId())
        composite.endStructure(descriptor)
    }
}
