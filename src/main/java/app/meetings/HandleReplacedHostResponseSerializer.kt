/*
 * Reads and writes AssignHostRequest as a structure of six nullable elements. The descriptor fixes
 * each element's name and index, and childSerializers gives the matching serializer for each
 * index. Deserialize and serialize use those same indexes, so the three must change together.
 * Decoding records which elements appeared in a bit mask, which goes to the constructor along with
 * the values.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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

internal object HandleReplacedHostResponseSerializer : GeneratedSerializer<AssignHostRequest> {
    /**
     * The order of addElement calls defines the indexes 0 to 5 that the decode branches and the
     * encode calls rely on.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleReplacedHostResponse", this, 6).also {
            it.addElement("previousHostId", isOptional = false)
            it.addElement("assignedHostId", isOptional = false)
            it.addElement("conferenceId", isOptional = false)
            it.addElement("cohostsDetails", isOptional = false)
            it.addElement("messageTime", isOptional = false)
            it.addElement("actionid", isOptional = false)
        }

    /**
     * Entries follow the descriptor's index order, and each one is nullable, so an explicit null
     * is accepted for every element.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            String.serializer().nullable,
            String.serializer().nullable,
            String.serializer().nullable,
            CoHostsDetailsResponseSerializer.nullable,
            Long.serializer().nullable,
            String.serializer().nullable
        )
    }

    override fun deserialize(decoder: Decoder): AssignHostRequest {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Starting at 0 rather than DECODE_DONE lets the while loop run at least once.
        var index = 0
        // Bit mask of the elements that were read
        var seen = 0
        var previousHostId: String? = null
        var assignedHostId: String? = null
        var conferenceId: String? = null
        var cohostsDetails: UserIdsTimeRequest? = null
        var messageTime: Long? = null
        var actionid: String? = null

        loop@  while (index != CompositeDecoder.DECODE_DONE) {
            // The decoder may report elements in any order, and each branch handles its own index.
            index = compositeDecoder.decodeElementIndex(descriptor)
            // Index -1 (DECODE_DONE) breaks out of the loop, and any other index outside 0 to 5
            // throws UnknownFieldException.
            when (index) {
                0 -> {
                    previousHostId = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, String.serializer(), previousHostId)
                    // Each index sets its own bit, from 1 for index 0 up to 0x20 for index 5. An
                    // input with only previousHostId and messageTime leaves seen at 1 or 0x10,
                    // which is 0x11.
                    seen = seen or 1
                }
                1 -> {
                    assignedHostId = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, String.serializer(), assignedHostId)
                    seen = seen or 2
                }
                2 -> {
                    conferenceId = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, String.serializer(), conferenceId)
                    seen = seen or 4
                }
                3 -> {
                    cohostsDetails = compositeDecoder.decodeNullableSerializableElement(descriptor, 3, CoHostsDetailsResponseSerializer, cohostsDetails)
                    seen = seen or 8
                }
                4 -> {
                    messageTime = compositeDecoder.decodeNullableSerializableElement(descriptor, 4, Long.serializer(), messageTime)
                    seen = seen or 0x10
                }
                5 -> {
                    actionid = compositeDecoder.decodeNullableSerializableElement(descriptor, 5, String.serializer(), actionid)
                    seen = seen or 0x20
                }
                -1 -> break@loop
                else -> throw UnknownFieldException(index)
            }
        }

        compositeDecoder.endStructure(descriptor)
        // No element is required here: absent ones stay null, and their bits stay clear in the
        // seen mask passed on.
        return AssignHostRequest(seen, previousHostId, assignedHostId, conferenceId, cohostsDetails, messageTime, actionid)
    }

    override fun serialize(encoder: Encoder, value: AssignHostRequest) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)

        // All six elements are written in index order, nulls included.
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, String.serializer(), value.previousHostId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, String.serializer(), value.assignedHostId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, String.serializer(), value.conferenceId)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 3, CoHostsDetailsResponseSerializer, value.coHostsDetails)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 4, Long.serializer(), value.messageTime)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 5, String.serializer(), value.actionId)
        compositeEncoder.endStructure(descriptor)
    }
}
