/*
 * Serializes and deserializes ShareActionPayload with kotlinx.serialization, following the layout
 * of a plugin-generated serializer with a fixed serial name and six elements. The descriptor fixes
 * each element's index and wire name. serialize writes the elements by those indexes, and
 * childSerializers gives the matching nullable serializer for each one. deserialize accepts the
 * keys in any order and then requires all six to have appeared.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object HandleNewSpeakerRequestResponseSerializer : GeneratedSerializer<ShareActionPayload>  {
    /**
     * The order of addElement calls sets the indexes 0 to 5 used in serialize, childSerializers
     * and deserialize. All six are marked non-optional, and the mask check in deserialize enforces
     * this.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleNewSpeakerRequestResponse", this, 6).apply {
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("module", false)
            addElement("requesterId", false)
            addElement("requesterSessionId", false)
            // The wire key is lower-case actionid while the property is actionId, so renaming
            // either side breaks the mapping.
            addElement("actionid", false)
        }

    override fun serialize(encoder: Encoder, value: ShareActionPayload) {
        val compositeOutput = encoder.beginStructure(descriptor)
        // Each property goes through the nullable path, so a null value is handed to the format
        // with its index rather than being dropped here.
        compositeOutput.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        compositeOutput.encodeNullableSerializableElement(descriptor, 1, Long.serializer(), value.messageTime)
        compositeOutput.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.module)
        compositeOutput.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.requesterId)
        compositeOutput.encodeNullableSerializableElement(descriptor, 4, String.serializer(), value.requesterSessionId)
        compositeOutput.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.actionId)
        compositeOutput.endStructure(descriptor)
    }

    /**
     * Same order and types as the descriptor: index 1 is the Long messageTime and the other five
     * are Strings, each made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            Long.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): ShareActionPayload {
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit i is set once element i has been read. With six elements the full mask is 0x3f,
        // binary 111111.
        var seenMask = 0
        var messageTime: Long? = null
        var conferenceId: String? = null
        var module: String? = null
        var requesterId: String? = null
        var requesterSessionId: String? = null
        var actionId: String? = null
        var decoding = true
        // Loops until decodeElementIndex returns -1, which means done. Keys may arrive in any
        // order, and an index outside 0..5 throws UnknownFieldException.
        while (decoding) {
            val decodeElementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when(decodeElementIndex){
                -1 -> decoding = false
                0 -> {
                    // The current value is passed as the previous one, and for a repeated key the
                    // later String value replaces the earlier.
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    seenMask = seenMask or (1 shl 0)
                }
                1 -> {
                    messageTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, Long.serializer(), messageTime)
                    seenMask = seenMask or (1 shl 1)
                }
                2 -> {
                    module = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), module)
                    seenMask = seenMask or (1 shl 2)
                }
                3 -> {
                    requesterId = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), requesterId)
                    seenMask = seenMask or (1 shl 3)
                }
                4 -> {
                    requesterSessionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, String.serializer(), requesterSessionId)
                    seenMask = seenMask or (1 shl 4)
                }
                5 -> {
                    actionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), actionId)
                    seenMask = seenMask or (1 shl 5)
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // A key present with a null value still sets its bit, so only an absent key fails. E.g.
        // without module the mask is 0x3b, 0x3b and 0x3f is 0x3b, which differs from 0x3f, so
        // throwMissingFieldException reports the element.
        if (seenMask and 0x3f != 0x3f) throwMissingFieldException(seenMask, 0x3f, descriptor)
        // Arguments follow the descriptor order, which matches the ShareActionPayload constructor.
        return ShareActionPayload(conferenceId, messageTime, module, requesterId, requesterSessionId, actionId)
    }
}
