/*
 * Converts ConferenceMessage to and from a six-element structure with kotlinx.serialization. The
 * descriptor fixes each element's name and index. deserialize reads elements in whatever order the
 * decoder reports them, stores each in a nullable local and sets one bit per element seen, then
 * passes that mask with the values to the ConferenceMessage constructor. serialize writes all six
 * elements in index order, nulls included. Element 1 uses the serializer at index 1 of
 * ConferenceMessage.serializers in all three methods, and childSerializers lists the same
 * per-index serializers.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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

object HandleAllocatedIPDetailsResponseSerializer : GeneratedSerializer<ConferenceMessage> {
    /**
     * The order of the addElement calls sets the indices 0 to 5 that the when branches in
     * deserialize and the index arguments in serialize rely on; reordering them without changing
     * those would attach values to the wrong fields.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleAllocatedIPDetailsResponse",
        generatedSerializer = HandleAllocatedIPDetailsResponseSerializer,
        elementsCount = 6
    ).apply {
        // Every element is marked required, yet each one is read and written through a nullable
        // serializer, so an explicit null is accepted for any of them.
        addElement("conferenceId", isOptional = false)
        addElement("addressMap", isOptional = false)
        addElement("module", isOptional = false)
        addElement("userId", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("actionid", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): ConferenceMessage {
        // The local shadows the parameter; every element read and the final endStructure go
        // through this composite decoder.
        val decoder = decoder.beginStructure(descriptor)
        val typeArgs = ConferenceMessage.serializers
        var conferenceId: String? = null
        var addressMap: Map<String, String>? = null
        var module: String? = null
        var userId: String? = null
        var messageTime: Long? = null
        var actionid: String? = null
        // Bit mask of elements seen, bit n for element n; for input holding only conferenceId and
        // messageTime it ends as 0x1 or 0x10 = 0x11.
        var elementIndex = 0
        var isActive = true
        while (isActive) {
            // The loop ends only when decodeElementIndex returns -1; any index outside 0 to 5
            // throws UnknownFieldException.
            when (val index = decoder.decodeElementIndex(descriptor)) {
                -1 -> isActive = false
                0 -> {
                    conferenceId = decoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceId)
                    elementIndex = elementIndex or 0x1
                }
                1 -> {
                    // The unchecked cast assumes entry 1 of ConferenceMessage.serializers is a
                    // Map<String, String> serializer; as in the other branches, the current value
                    // is passed as the previous value.
                    addressMap = decoder.decodeNullableSerializableElement(descriptor, 1, typeArgs[1].value as KSerializer<Map<String, String>>, addressMap)
                    elementIndex = elementIndex or 0x2
                }
                2 -> {
                    module = decoder.decodeNullableSerializableElement(descriptor, 2, StringSerializer, module)
                    elementIndex = elementIndex or 0x4
                }
                3 -> {
                    userId = decoder.decodeNullableSerializableElement(descriptor, 3, StringSerializer, userId)
                    elementIndex = elementIndex or 0x8
                }
                4 -> {
                    messageTime = decoder.decodeNullableSerializableElement(descriptor, 4, LongSerializer, messageTime)
                    elementIndex = elementIndex or 0x10
                }
                5 -> {
                    actionid = decoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, actionid)
                    elementIndex = elementIndex or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Must run after the loop and on the same decoder that beginStructure returned.
        decoder.endStructure(descriptor)
        // Elements missing from the input stay null, and the mask tells the constructor which ones
        // were present.
        return ConferenceMessage(
            elementIndex = elementIndex,
            conferenceId = conferenceId,
            addressMap = addressMap,
            module = module,
            userId = userId,
            messageTime = messageTime,
            actionId = actionid
        )
    }

    /**
     * Entries must stay in descriptor order and match the serializers used in deserialize and
     * serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val typeArgs = ConferenceMessage.serializers
        return arrayOf(
            StringSerializer.nullable,
            typeArgs[1].value.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            StringSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: ConferenceMessage) {
        val structure = encoder.beginStructure(descriptor)
        val typeArgs = ConferenceMessage.serializers
        structure.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        // Uses the same index-1 serializer as the addressMap branch of deserialize.
        structure.encodeNullableSerializableElement(descriptor, 1, typeArgs[1].value, value.addressMap)
        structure.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.module)
        structure.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.userId)
        structure.encodeNullableSerializableElement(descriptor, 4, LongSerializer, value.messageTime)
        structure.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.actionId)
        structure.endStructure(descriptor)
    }
}
