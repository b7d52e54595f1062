/*
 * Converts ConferenceAction to and from a six-element structure with kotlinx.serialization.
 * deserialize reads elements in the order the decoder reports them, keeps each in a nullable local
 * and records a bit per element seen. It then hands the values and the mask to the
 * ConferenceAction constructor. serialize writes all six in index order, nulls included. Element
 * 3, target, is handled by the serializer at index 3 of ConferenceAction.childSerializers in every
 * method, and the other elements use String or Long serializers.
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

object StopRingingResponseSerializer : GeneratedSerializer<ConferenceAction> {
    /**
     * The addElement order fixes indices 0 to 5, which the when branches and the serialize calls
     * use; changing one side alone would misplace values.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.zoho.rtcplatform.meetingsclient.data.wms.entities.StopRingingResponse",
        generatedSerializer = StopRingingResponseSerializer,
        elementsCount = 6
    ).apply {
        addElement("conferenceId", isOptional = false)
        addElement("module", isOptional = false)
        addElement("messageTime", isOptional = false)
        addElement("target", isOptional = false)
        addElement("connectionType", isOptional = false)
        addElement("actionid", isOptional = false)
    }

    override fun deserialize(decoder: Decoder): ConferenceAction {
        // Shadows the parameter; all reads and endStructure use this composite decoder.
        val decoder = decoder.beginStructure(descriptor)
        // Only entry 3 is used, for target.
        val typeArgs = ConferenceAction.childSerializers
        var conferenceId: String? = null
        var module: String? = null
        var messageTime: Long? = null
        var target: List<*>? = null
        var connectionType: String? = null
        var actionid: String? = null
        // Bit n marks element n as seen; input holding module, target and actionid gives 0x2 or
        // 0x8 or 0x20 = 0x2A.
        var elementIndex = 0
        var isActive = true
        while (isActive) {
            // Looping stops only on -1; an index above 5 throws UnknownFieldException.
            when (val index = decoder.decodeElementIndex(descriptor)) {
                -1 -> isActive = false
                0 -> {
                    conferenceId = decoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, conferenceId)
                    elementIndex = elementIndex or 0x1
                }
                1 -> {
                    module = decoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, module)
                    elementIndex = elementIndex or 0x2
                }
                2 -> {
                    messageTime = decoder.decodeNullableSerializableElement(descriptor, 2, LongSerializer, messageTime)
                    elementIndex = elementIndex or 0x4
                }
                3 -> {
                    // The result is cast to List<*>?, so entry 3 of
                    // ConferenceAction.childSerializers has to decode a list or null, or the cast
                    // throws ClassCastException.
                    target = decoder.decodeNullableSerializableElement(descriptor, 3, typeArgs[3].value, target) as List<*>?
                    elementIndex = elementIndex or 0x8
                }
                4 -> {
                    connectionType = decoder.decodeNullableSerializableElement(descriptor, 4, StringSerializer, connectionType)
                    elementIndex = elementIndex or 0x10
                }
                5 -> {
                    actionid = decoder.decodeNullableSerializableElement(descriptor, 5, StringSerializer, actionid)
                    elementIndex = elementIndex or 0x20
                }
                else -> throw UnknownFieldException(index)
            }
        }
        // Called after the loop, on the same decoder that beginStructure returned.
        decoder.endStructure(descriptor)
        // Absent elements stay null; the mask lets the constructor tell absent elements from
        // present ones.
        return ConferenceAction(
            elementIndex = elementIndex,
            conferenceId = conferenceId,
            module = module,
            messageTime = messageTime,
            target = target,
            connectionType = connectionType,
            actionid = actionid
        )
    }

    /**
     * Order must match the descriptor indices and the serializers used in deserialize and
     * serialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val typeArgs = ConferenceAction.childSerializers
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            typeArgs[3].value.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable
        )
    }

    override fun serialize(encoder: Encoder, value: ConferenceAction) {
        val structure = encoder.beginStructure(descriptor)
        val typeArgs = ConferenceAction.childSerializers
        structure.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        structure.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.module)
        structure.encodeNullableSerializableElement(descriptor, 2, LongSerializer, value.messageTime)
        // Uses the same serializer as the target branch of deserialize.
        structure.encodeNullableSerializableElement(descriptor, 3, typeArgs[3].value, value.target)
        structure.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.connectionType)
        structure.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.actionid)
        // Closes the structure opened by beginStructure, after all six elements are written.
        structure.endStructure(descriptor)
    }
}
