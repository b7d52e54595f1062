/*
 * Serializes and deserializes StartRingingResponse in the layout of a plugin-generated serializer,
 * with eight elements under a fixed serial name. The descriptor fixes each element's index and
 * wire name, and serialize, childSerializers and deserialize all use those indexes. Element 5, the
 * target list, takes its serializer from StartRingingResponse.childSerializers rather than
 * building one here. deserialize accepts the keys in any order and leaves any missing element
 * null.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object StartRingingResponseSerializer : GeneratedSerializer<StartRingingResponse> {
    /**
     * The order of addElement calls sets the indexes 0 to 7. messageTime is index 4 and target is
     * index 5, so both sides must keep this order.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.StartRingingResponse", this, 8).apply {
            addElement("conferenceId", false)
            addElement("conferenceHostId", false)
            addElement("module", false)
            addElement("title", false)
            addElement("messageTime", false)
            addElement("target", false)
            addElement("connectionType", false)
            // The wire key is lower-case actionid while the property is actionId.
            addElement("actionid", false)
        }

    override fun serialize(encoder: Encoder, value: StartRingingResponse) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        compositeOutput.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.conferenceHostId)
        compositeOutput.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.module)
        compositeOutput.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.title)
        compositeOutput.encodeNullableSerializableElement(descriptor, 4, Long.serializer(), value.messageTime)
        // Unwraps the lazy entry at index 5 of the shared array, and the !! requires that slot to
        // be filled. The cast to a List<String> strategy is unchecked.
        compositeOutput.encodeNullableSerializableElement(descriptor, 5, StartRingingResponse.childSerializers[5]!!.value as SerializationStrategy<List<String>>, value.target)
        compositeOutput.encodeNullableSerializableElement(descriptor, 6, String.serializer(), value.connectionType)
        compositeOutput.encodeNullableSerializableElement(descriptor, 7, String.serializer(), value.actionId)
        compositeOutput.endStructure(descriptor)
    }

    /**
     * Same order as the descriptor. Index 4 is the nullable Long, index 5 wraps the shared list
     * serializer in nullable, and the rest are nullable Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            Long.serializer().nullable,
            (StartRingingResponse.childSerializers[5]!!.value as KSerializer<List<String>>).nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): StartRingingResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Reads the shared array once, so the index-5 lookup in the loop uses this local copy.
        val childSerializers = StartRingingResponse.childSerializers
        var conferenceId: String? = null
        var conferenceHostId: String? = null
        var module: String? = null
        var title: String? = null
        var messageTime: Long? = null
        var target: List<String>? = null
        var connectionType: String? = null
        var actionId: String? = null
        // Bit i marks element i as read, e.g. receiving only keys 0 and 5 gives 0x21. Nothing
        // after the loop reads the mask.
        var seenMask = 0
        var decoding = true
        while (decoding) {
            // -1 ends the loop. Keys may come in any order, and an index outside 0..7 throws
            // UnknownFieldException.
            val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when(decodeElementIndex){
                -1 -> decoding = false
                0 -> {
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seenMask = seenMask or (1 shl 0)
                }
                1 -> {
                    conferenceHostId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), conferenceHostId)
                    seenMask = seenMask or (1 shl 1)
                }
                2 -> {
                    module = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                    seenMask = seenMask or (1 shl 2)
                }
                3 -> {
                    title = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), title)
                    seenMask = seenMask or (1 shl 3)
                }
                4 -> {
                    messageTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, Long.serializer(), messageTime)
                    seenMask = seenMask or (1 shl 4)
                }
                5 -> {
                    // Decodes the target list with the shared serializer, cast to List<String>,
                    // and passes the earlier value as the previous one.
                    target = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, childSerializers[5]!!.value as KSerializer<List<String>>, target)
                    seenMask = seenMask or (1 shl 5)
                }
                6 -> {
                    connectionType = compositeDecoder.decodeNullableSerializableElement(descriptor, 6, String.serializer(), connectionType)
                    seenMask = seenMask or (1 shl 6)
                }
                7 -> {
                    actionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 7, String.serializer(), actionId)
                    seenMask = seenMask or (1 shl 7)
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // Missing keys leave their properties null, e.g. input with only conferenceId yields an
        // object whose other seven fields are null.
        return StartRingingResponse(conferenceId, conferenceHostId, module, title, messageTime, target, connectionType, actionId)
    }
}
