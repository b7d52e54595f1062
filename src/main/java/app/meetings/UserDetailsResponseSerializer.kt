/*
 * Reads and writes ParticipantAcl as a four-element structure under the lowercase keys userid,
 * aclvalue, aclname and skipwaitingroom. deserialize walks the elements in input order, stores
 * each in a nullable local and then builds ParticipantAcl from the four locals. serialize writes
 * the same four properties back at the same indices. The file-level opt-in and suppression allow
 * use of the library's internal generated-serializer types.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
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

/**
 * Serializer for the ParticipantAcl class.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object UserDetailsResponseSerializer : GeneratedSerializer<ParticipantAcl> {
    /**
     * Indices follow the order of the addElement calls (0 userid, 1 aclvalue, 2 aclname, 3
     * skipwaitingroom), and every method below uses those numbers.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserOutResponse.UserDetailsResponse",
        generatedSerializer = this,
        elementsCount = 4
    ).apply {
        addElement("userid", isOptional = false)
        addElement("aclvalue", isOptional = false)
        addElement("aclname", isOptional = false)
        addElement("skipwaitingroom", isOptional = false)
    }

    /**
     * Only aclvalue is numeric. All four elements accept null, so a null in the input decodes
     * without error.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(String.serializer().nullable, Int.serializer().nullable, String.serializer().nullable, String.serializer().nullable)
    }

    override fun deserialize(decoder: Decoder): ParticipantAcl {
        var userId: String? = null
        var aclValue: Int? = null
        var aclName: String? = null
        var skipWaitingRoom: String? = null
        var seen = 0

        val compositeDecoder = decoder.beginStructure(descriptor)
        var isDecoding = true
        // The loop stops only on DECODE_DONE; any index outside 0 to 3 throws
        // UnknownFieldException.
        while (isDecoding) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> isDecoding = false
                0 -> {
                    // The old value is passed back in, so a repeated userid key is decoded again
                    // and the later value is kept.
                    userId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), userId)
                    seen = seen or 0x1
                }

                1 -> {
                    // aclValue is read with Int.serializer, so a non-integer value under aclvalue
                    // makes the decoder fail.
                    aclValue = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, Int.serializer(), aclValue)
                    seen = seen or 0x2
                }

                2 -> {
                    aclName = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), aclName)
                    seen = seen or 0x4
                }

                3 -> {
                    skipWaitingRoom = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, String.serializer(), skipWaitingRoom)
                    seen = seen or 0x8
                }

                else -> throw UnknownFieldException(index)
            }
        }
        // The structure has to be closed after the loop, before the result is built, so the
        // decoder finishes the object.
        compositeDecoder.endStructure(descriptor)
        // Keys absent from the input stay null.
        return ParticipantAcl(userId, aclValue, aclName, skipWaitingRoom)
    }

    /**
     * Null properties reach the encoder as nulls, not omissions; whether a null key is then
     * written depends on the format's settings.
     */
    override fun serialize(encoder: Encoder, value: ParticipantAcl) {
        val compositeEncoder = encoder.beginStructure(descriptor)
        // Write order matches the descriptor indices, so userid comes first and skipwaitingroom
        // last.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.userId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, Int.serializer(), value.aclValue)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.aclName)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, String.serializer(), value.skipWaitingRoom)
        // endStructure closes the object that beginStructure opened.
        compositeEncoder.endStructure(descriptor)
    }
}
