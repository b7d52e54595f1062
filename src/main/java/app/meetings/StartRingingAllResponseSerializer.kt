/*
 * Maps a ring-all start response (conference and host ids, module, title, message time, a list of
 * excluded ids, connection type and action id) to and from eight named fields. deserialize
 * collects values by element index until the decoder signals the end, then passes them to the
 * response constructor in descriptor order. serialize writes all eight back in the same order. The
 * list field's serializer comes from the response's childSerializers table at index 5, and every
 * other field uses the built-in String or Long serializer.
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

object StartRingingAllResponseSerializer :
    GeneratedSerializer<StartRingingAllResponse> {

    /**
     * Eight non-optional elements; each addElement position is the index used in deserialize,
     * serialize and childSerializers, so reordering one means changing all four.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities.StartRingingAllResponse",
            this,
            8
        ).apply {
            addElement("conferenceId", false)
            addElement("conferenceHostId", false)
            addElement("module", false)
            addElement("title", false)
            addElement("messageTime", false)
            // Index 5 holds a list whose entries may themselves be null.
            addElement("excluded_ids", false)
            addElement("connectionType", false)
            addElement("actionid", false)
        }

    override fun deserialize(decoder: Decoder): StartRingingAllResponse {
        val composite = decoder.beginStructure(descriptor)
        // Here childSerializers is a property holding lazy entries; only entry 5 is read, through
        // value.
        val lazySerializers = StartRingingAllResponse.childSerializers
        var conferenceId: String? = null
        var conferenceHostId: String? = null
        var module: String? = null
        var title: String? = null
        var messageTime: Long? = null
        var excludedIds: List<String?>? = null
        var connectionType: String? = null
        var actionId: String? = null
        var seenMask = 0
        var decoding = true
        // Runs until decodeElementIndex returns -1; indices may arrive in any order, and any value
        // besides -1 and 0..7 raises UnknownFieldException.
        while (decoding) {
            when (val index = composite.decodeElementIndex(descriptor)) {
                -1 -> decoding = false
                0 -> { conferenceId = composite.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceId); seenMask = seenMask or 1 }
                1 -> { conferenceHostId = composite.decodeNullableSerializableElement(descriptor, 1, StringSerializer, conferenceHostId); seenMask = seenMask or 2 }
                2 -> { module = composite.decodeNullableSerializableElement(descriptor, 2, StringSerializer, module); seenMask = seenMask or 4 }
                3 -> { title = composite.decodeNullableSerializableElement(descriptor, 3, StringSerializer, title); seenMask = seenMask or 8 }
                4 -> { messageTime = composite.decodeNullableSerializableElement(descriptor, 4, LongSerializer, messageTime); seenMask = seenMask or 16 }
                // The cast fixes the element type to List<String?> to match excludedIds; as in
                // every branch, the current value goes in as previousValue, so a repeated key is
                // decoded again over it.
                5 -> { excludedIds = composite.decodeNullableSerializableElement(descriptor, 5, lazySerializers[5].value as KSerializer<List<String?>>, excludedIds); seenMask = seenMask or 32 }
                6 -> { connectionType = composite.decodeNullableSerializableElement(descriptor, 6, StringSerializer, connectionType); seenMask = seenMask or 64 }
                7 -> { actionId = composite.decodeNullableSerializableElement(descriptor, 7, StringSerializer, actionId); seenMask = seenMask or 128 }
                else -> throw UnknownFieldException(index)
            }
        }
        composite.endStructure(descriptor)
        // Arguments follow descriptor order, index 0 through 7.
        return StartRingingAllResponse(conferenceId, conferenceHostId, module, title, messageTime, excludedIds, connectionType, actionId)
    }

    /**
     * Must list eight nullable serializers in descriptor order.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val lazySerializers = StartRingingAllResponse.childSerializers
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            (lazySerializers[5].value as KSerializer<List<String?>>).nullable,
            StringSerializer.nullable,
            StringSerializer.nullable
        )
    }

    /**
     * All eight elements are written, nulls included; whether nulls appear in output is up to the
     * encoder's format.
     */
    override fun serialize(encoder: Encoder, value: StartRingingAllResponse) {
        val composite = encoder.beginStructure(descriptor)
        val lazySerializers = StartRingingAllResponse.childSerializers
        composite.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        composite.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.conferenceHostId)
        composite.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.module)
        composite.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.title)
        composite.encodeNullableSerializableElement(descriptor, 4, LongSerializer, value.messageTime)
        composite.encodeNullableSerializableElement(descriptor, 5, lazySerializers[5].value as KSerializer<List<String?>>, value.excludedIds)
        composite.encodeNullableSerializableElement(descriptor, 6, StringSerializer, value.connectionType)
        composite.encodeNullableSerializableElement(descriptor, 7, StringSerializer, value.actionId)
        composite.endStructure(descriptor)
    }
}
