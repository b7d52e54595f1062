/*
 * Reads and writes a ScreenShareAction as a structure of four nullable elements. Decoding loops
 * over the element indices the format reports and fills local variables. It also ORs one bit per
 * element into a mask and passes that mask with the values to a ScreenShareAction constructor.
 * Encoding writes all four elements in index order. The descriptor, childSerializers and both
 * methods must agree on that order; the fourth element's wire name is the lowercase actionid.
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
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
internal object HandleScreenShareEndResponseSerializer : GeneratedSerializer<ScreenShareAction> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleScreenShareEndResponse", HandleScreenShareEndResponseSerializer, 4).apply {
            addElement("conferenceId", false)
            addElement("screenSharerId", false)
            addElement("messageTime", false)
            addElement("actionid", false)
        }

    override fun childSerializers(): Array<KSerializer<*>> {
        // Array positions match descriptor indices 0–3, and each entry is nullable so an explicit
        // null is accepted.
        return arrayOf(String.serializer().nullable, String.serializer().nullable, Long.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ScreenShareAction {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var conferenceId: String? = null
        var screenSharerId: String? = null
        var actionId: String? = null
        var messageTime: Long? = null

        // bit mask of the fields that were read
        var j = 0

        while (true) {
            var i = compositeDecoder.decodeElementIndex(descriptor)
            // Each branch yields its element's bit: 1, 2, 4 or 8. A message with all four elements
            // ends with j = 15; one lacking messageTime ends with j = 11.
            j = j or when (i) {
                -1 -> break
                0 -> {
                    // If a key repeats, it is decoded again and the later value replaces the
                    // earlier one.
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), conferenceId)
                    1
                }
                1 -> {
                    screenSharerId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), screenSharerId)
                    2
                }
                2 -> {
                    messageTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, Long.serializer(), messageTime)
                    4
                }
                3 -> {
                    actionId = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), actionId)
                    8
                }
                else -> throw UnknownFieldException(i)
            }
        }
        // endStructure must follow the last element so the format can finish reading the
        // structure.
        compositeDecoder.endStructure(descriptor)
        // The argument order differs from the descriptor order because messageTime comes before
        // conferenceId here.
        return ScreenShareAction(j, messageTime, conferenceId, screenSharerId, actionId)
    }

    override fun serialize(encoder: Encoder, value: ScreenShareAction) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Elements are written in index order 0–3, matching the order deserialize expects.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.conferenceId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.screenSharerId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, Long.serializer(), value.messageTime)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.actionId)
        compositeEncoder.endStructure(descriptor)
    }
}
