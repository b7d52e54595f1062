/*
 * Reads and writes HandleUserOutResponse as a ten-element structure under a fixed serial name. The
 * elements cover the conference, message time, user and acting user, end reason, previous and
 * assigned hosts, and an action id. deserialize accepts elements in whatever order the decoder
 * yields them, keeps the last value seen for each, and records every read in a bit mask passed to
 * the constructor. The two host elements are nested objects read with
 * UserDetailsResponseSerializer as ParticipantAcl. serialize writes all ten in index order from
 * the underscore-prefixed properties, nulls included.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.CompositeEncoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object HandleUserOutResponseSerializer : GeneratedSerializer<HandleUserOutResponse> {
    /**
     * The count 10 must equal the number of addElement calls and the number of index cases in
     * deserialize.
     */
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserOutResponse",
        HandleUserOutResponseSerializer, 10)
    init {
        descriptor.addElement("conferenceId", false)
        descriptor.addElement("messageTime", false)
        descriptor.addElement("userName", false)
        descriptor.addElement("userId", false)
        descriptor.addElement("module", false)
        descriptor.addElement("actionUserId", false)
        // These serial names are the keys as spelled, with endreason and actionid in lower case.
        // The matching properties are _endReason and _actionId.
        descriptor.addElement("endreason", false)
        descriptor.addElement("previousHost", false)
        descriptor.addElement("assignedHost", false)
        descriptor.addElement("actionid", false)
    }

    override fun deserialize(decoder: Decoder): HandleUserOutResponse {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var obj: Long? = null
        var obj2: String? = null
        var obj3: String? = null
        var obj4: String? = null
        var obj5: String? = null
        var obj6: String? = null
        var obj7: String? = null
        var obj8: Int? = null
        var obj9: ParticipantAcl? = null
        var obj10: ParticipantAcl? = null
        // Bit n is set when element n is read. For example, a message with only userId (3) and
        // endreason (6) gives 0x8 or 0x40 = 0x48.
        var flag: Int = 0
        var z: Boolean = true
        while (z) {
            var decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            when (decodeElementIndex) {
                -1 -> z = false
                0 -> {
                    // If a key appears twice, the later decoded value replaces the earlier one in
                    // the local.
                    obj2 = input.decodeNullableSerializableElement(descriptor, 0, StringSerializer, obj2)
                    flag = flag or 0x1
                }
                1 -> {
                    obj = input.decodeNullableSerializableElement(descriptor, 1, LongSerializer, obj)
                    flag = flag or 0x2
                }
                2 -> {
                    obj3 = input.decodeNullableSerializableElement(descriptor, 2, StringSerializer, obj3)
                    flag = flag or 0x4
                }
                3 -> {
                    obj4 = input.decodeNullableSerializableElement(descriptor, 3, StringSerializer, obj4)
                    flag = flag or 0x8
                }
                4 -> {
                    obj5 = input.decodeNullableSerializableElement(descriptor, 4, StringSerializer, obj5)
                    flag = flag or 0x10
                }
                5 -> {
                    obj6 = input.decodeNullableSerializableElement(descriptor, 5, StringSerializer, obj6)
                    flag = flag or 0x20
                }
                6 -> {
                    obj8 = input.decodeNullableSerializableElement(descriptor, 6, IntSerializer, obj8)
                    flag = flag or 0x40
                }
                7 -> {
                    // Element 7 is read as a nested structure or null, and the result is typed as
                    // ParticipantAcl. Element 8 is read the same way.
                    obj9 = input.decodeNullableSerializableElement(descriptor, 7, UserDetailsResponseSerializer, obj9)
                    flag = flag or 0x80
                }
                8 -> {
                    obj10 = input.decodeNullableSerializableElement(descriptor, 8, UserDetailsResponseSerializer, obj10)
                    flag = flag or 0x100
                }
                9 -> {
                    // Index 9, actionid, lands in obj7, which the constructor receives last.
                    obj7 = input.decodeNullableSerializableElement(descriptor, 9, StringSerializer, obj7)
                    flag = flag or 0x200
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        input.endStructure(descriptor)
        // Arguments go mask, then conferenceId, messageTime, userName, userId, module,
        // actionUserId, endreason, previousHost, assignedHost and actionid. That is index order,
        // even though the obj local names do not follow it.
        return HandleUserOutResponse(flag, obj2, obj, obj3, obj4, obj5, obj6, obj8, obj9, obj10, obj7)
    }

    /**
     * Element serializers in index order: index 1 is a nullable Long, 6 a nullable Int, 7 and 8
     * nullable UserDetailsResponseSerializer, and the rest nullable Strings.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        var obj: KSerializer<*> = StringSerializer.nullable
        return arrayOf(obj,
            LongSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable,
            UserDetailsResponseSerializer.nullable,
            UserDetailsResponseSerializer.nullable,
            StringSerializer.nullable)
    }

    /**
     * No element is skipped here for being null, and whether nulls appear in the output is left to
     * the encoder. Each index must match its name's position in init.
     */
    override fun serialize(encoder: Encoder, `value`: HandleUserOutResponse) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        var descriptor: SerialDescriptor = descriptor
        output.encodeNullableSerializableElement(descriptor, 0, StringSerializer, `value`._conferenceId)
        var descriptor2: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor2, 1, LongSerializer, `value`._messageTime);
        var descriptor3: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor3, 2, StringSerializer, `value`._name);
        var descriptor4: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor4, 3, StringSerializer, `value`._userId);
        var descriptor5: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor5, 4, StringSerializer, `value`._module);
        var descriptor6: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor6, 5, StringSerializer, `value`._actionUserId);
        var descriptor7: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor7, 6, IntSerializer, `value`._endReason);
        var descriptor8: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor8, 7, UserDetailsResponseSerializer, `value`._previousHost);
        var descriptor9: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor9, 8, UserDetailsResponseSerializer, `value`._assignedHost);
        var descriptor10: SerialDescriptor = descriptor

        output.encodeNullableSerializableElement(descriptor10, 9, StringSerializer, `value`._actionId);
        output.endStructure(descriptor)
    }
}
