/*
 * Writes and reads a ConferenceActionEvent with kotlinx.serialization as a six-element structure,
 * one element index per field. The descriptor fixes the names and the order, and serialize,
 * deserialize and childSerializers must all use the same index for each field, or values land in
 * the wrong property. The nullable strings and the nullable Long are always written. The Boolean
 * restrictSpeakersVideo is the only optional element and is left out when false, unless the format
 * asks for defaults. Reading gathers the fields in any order into locals and builds the event with
 * a bitmask of the indices seen.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object HandleSpotLightConfigUpdateResponseSerializer :
        GeneratedSerializer<ConferenceActionEvent> {
    /**
     * The 6 is the element count and must match the number of addElement calls below. The second
     * argument to addElement marks an element optional.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDesc =
                PluginGeneratedSerialDescriptor(
                    "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleSpotLightConfigUpdateResponse",
                    this,
                    6
                )
            // Indices follow call order, so actionUserId is 0 and actionid is 5. The serial name
            // "actionid" is lower-case while the property is actionId, so the input must use the
            // lower-case key.
            serialDesc.addElement("actionUserId", false)
            serialDesc.addElement("module", false)
            serialDesc.addElement("conferenceId", false)
            serialDesc.addElement("messageTime", false)
            serialDesc.addElement("restrictSpeakersVideo", true)
            serialDesc.addElement("actionid", false)
            serialDesc
        }

    public override fun serialize(
        encoder: Encoder,
        value: ConferenceActionEvent
    ) {
        // All elements are written through this composite encoder, which is closed by endStructure
        // at the end.
        val compositeOutput = encoder.beginStructure(descriptor)
        // A null property is still handed to the format, as a null value, rather than skipped
        // here.
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            0,
            StringSerializer,
            value.actionUserId
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            1,
            StringSerializer,
            value.module
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            2,
            StringSerializer,
            value.conferenceId
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            3,
            LongSerializer,
            value.messageTime
        )
        // Example: when restrictSpeakersVideo is false and the format does not encode defaults, no
        // key is written; when it is true, it is always written. A reader gets false back in the
        // first case because local5 starts as false.
        if ((compositeOutput.shouldEncodeElementDefault(descriptor, 4) ||
            value.restrictSpeakersVideo)
        ) {
            val restrictSpeakersVideo = value.restrictSpeakersVideo
            compositeOutput.encodeBooleanElement(descriptor, 4, restrictSpeakersVideo)
        }
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            5,
            StringSerializer,
            value.actionId
        )
        compositeOutput.endStructure(descriptor)
    }

    public override fun deserialize(decoder: Decoder): ConferenceActionEvent {
        val composite = decoder.beginStructure(descriptor)
        var decoding = true
        var local1: String? = null
        var local2: String? = null
        var local3: String? = null
        var local4: Long? = null
        var local5: Boolean = false
        var local6: String? = null
        var elementBitMask: Int = 0
        // The decoder reports the next index, and -1 is the library's signal that the structure
        // has ended. Fields may arrive in any order, and a repeated index overwrites the earlier
        // value.
        while (decoding) {
            val readIndex = composite.decodeElementIndex(descriptor)
            when (readIndex) {
                -1 -> {
                    decoding = false
                }
                0 -> {
                    // The current local is passed as the previous value, which the decoder may use
                    // if the same field appears again.
                    local1 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            StringSerializer,
                            local1
                        )
                    // Each branch sets its own bit, from bit 0 for index 0 up to bit 5 for index
                    // 5. Example: input with only actionUserId and restrictSpeakersVideo gives
                    // 0b00010001 = 17.
                    elementBitMask = elementBitMask or 0b00000001
                }
                1 -> {
                    local2 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            StringSerializer,
                            local2
                        )
                    elementBitMask = elementBitMask or 0b00000010
                }
                2 -> {
                    local3 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            2,
                            StringSerializer,
                            local3
                        )
                    elementBitMask = elementBitMask or 0b00000100
                }
                3 -> {
                    local4 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            3,
                            LongSerializer,
                            local4
                        )
                    elementBitMask = elementBitMask or 0b00001000
                }
                4 -> {
                    // Decoded with decodeBooleanElement rather than a nullable serializer,
                    // matching the non-null BooleanSerializer in childSerializers.
                    local5 = composite.decodeBooleanElement(descriptor, 4)
                    elementBitMask = elementBitMask or 0b00010000
                }
                5 -> {
                    local6 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            5,
                            StringSerializer,
                            local6
                        )
                    elementBitMask = elementBitMask or 0b00100000
                }
                else -> {
                    // Any index outside 0..5 fails the whole read.
                    throw kotlinx.serialization.UnknownFieldException(readIndex)
                }
            }
        }
        composite.endStructure(descriptor)
        // Fields never seen stay null, or false for restrictSpeakersVideo, because this method
        // makes no missing-field check. The bitmask is handed over as seen1.
        return ConferenceActionEvent(
            actionUserId = local1,
            module = local2,
            conferenceId = local3,
            messageTime = local4,
            restrictSpeakersVideo = local5,
            actionId = local6,
            seen1 = elementBitMask
        )
    }

    /**
     * Entries follow descriptor order. Every entry except index 4 is wrapped as nullable to match
     * its nullable property.
     */
    public override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            StringSerializer.nullable,
            LongSerializer.nullable,
            BooleanSerializer,
            StringSerializer.nullable
        )
    }
}
