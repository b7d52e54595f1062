/*
 * Converts a UserIdsTimeRequest to and from a two-element structure, userIds and time, both
 * declared required but both allowed to be null. The serializer for userIds is taken from
 * UserIdsTimeRequest.childSerializers, which childSerializers, serialize and deserialize all read,
 * so how the list is handled is defined there. Decoding records each field it meets in a bit mask
 * and fails unless both bits are set.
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
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@Suppress("UNCHECKED_CAST")
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
object CoHostsDetailsResponseSerializer : GeneratedSerializer<UserIdsTimeRequest> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.CoHostsDetailsResponse",
        CoHostsDetailsResponseSerializer,
        2
    ).also { pluginSerialDescriptor ->
        pluginSerialDescriptor.addElement("userIds", false)
        // false marks each element as not optional, which is why deserialize demands both bits of
        // the mask 0x3.
        pluginSerialDescriptor.addElement("time", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        // The order must match the descriptor indices: 0 is the user id list and 1 is the time,
        // each wrapped as nullable.
        return arrayOf(
            (UserIdsTimeRequest.childSerializers[0].value as KSerializer<Any>).nullable,
            Long.serializer().nullable
        )
    }

    override fun serialize(encoder: Encoder, value: UserIdsTimeRequest) {
        val request = value
        val serialDescriptor = descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)
        // Both elements are always written, nulls included, because neither is optional.
        compositeEncoder.encodeNullableSerializableElement(
            serialDescriptor,
            0,
            UserIdsTimeRequest.childSerializers[0].value as SerializationStrategy<Any>,
            request.userIds
        )
        compositeEncoder.encodeNullableSerializableElement(serialDescriptor, 1, Long.serializer(), request.time)
        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): UserIdsTimeRequest {
        val serialDescriptor = descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)
        val kSerializerArrArr = UserIdsTimeRequest.childSerializers
        var participantIds: List<String>? = null
        var decodeIndex = 0
        var timestamp: Long? = null
        var shouldContinue = true
        while (shouldContinue) {
            // Loops until -1 ends the structure; any index other than 0 or 1 throws
            // UnknownFieldException.
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> shouldContinue = false
                0 -> {
                    participantIds = compositeDecoder.decodeNullableSerializableElement(
                        serialDescriptor,
                        0,
                        kSerializerArrArr[0].value as KSerializer<List<String>>,
                        participantIds
                    )
                    // Bit 1 records userIds as present even when its decoded value is null.
                    decodeIndex = decodeIndex or 1
                }

                1 -> {
                    timestamp = compositeDecoder.decodeNullableSerializableElement(serialDescriptor, 1, Long.serializer(), timestamp)
                    decodeIndex = decodeIndex or 2
                }

                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        // Example: input with only userIds gives mask 1, and 1 and 3 is 1, not 3, so
        // throwMissingFieldException reports time as missing; an explicit null for time sets bit 2
        // and passes.
        if (decodeIndex and 0x3 != 0x3) throwMissingFieldException(decodeIndex, 0x3, serialDescriptor)
        return UserIdsTimeRequest(participantIds, timestamp)
    }
}
