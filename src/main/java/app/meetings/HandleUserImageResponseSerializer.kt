/*
 * Converts MediaUpdateMessage to and from a six-element structure with kotlinx.serialization,
 * writing out by hand what the plugin would generate. The descriptor names the elements and
 * childSerializers gives each index its serializer. Deserialize reads the elements in whatever
 * order the input delivers them and records each index it sees in a bitmask, which it checks once
 * the structure ends. Serialize writes all six fields in index order, including those that are
 * null.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

/**
 * Serializer for MediaUpdateMessage with six fields. Element indexes 0 to 5 must stay in the
 * same order in the descriptor, childSerializers, deserialize and serialize.
 */
object HandleUserImageResponseSerializer : GeneratedSerializer<MediaUpdateMessage> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleUserImageResponse", this, 6).apply {
            // Every element is added as non-optional, so each one must appear in the input even
            // when its value is null; deserialize enforces this through its 0x3f mask.
            addElement("conferenceId", false)
            addElement("messageTime", false)
            addElement("module", false)
            addElement("userId", false)
            addElement("displayImageSize", false)
            addElement("transactionId", false)
        }

    /**
     * Index 1 (messageTime) is the only Long and the other five are Strings, all nullable, so
     * their positions match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> = arrayOf<KSerializer<*>>(StringSerializer.nullable, LongSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable, StringSerializer.nullable)

    override fun deserialize(decoder: Decoder): MediaUpdateMessage {
        val descriptor = descriptor
        val decoder2 = decoder.beginStructure(descriptor)
        // The variable numbering does not follow element indexes: element6 holds index 1, element4
        // holds index 2, element5 holds index 3, element3 holds index 4 and element2 holds index
        // 5.
        var nullableSerializableElement: Any? = null
        var nullableSerializableElement2: Any? = null
        var nullableSerializableElement3: Any? = null
        var nullableSerializableElement4: Any? = null
        var nullableSerializableElement5: Any? = null
        var nullableSerializableElement6: Any? = null
        // Bit n of i is set once index n has been read; for example, after indexes 0, 1 and 2 it
        // is 0b111 = 7.
        var i = 0
        var decodeElementIndex = true
        while (decodeElementIndex) {
            // Returns the next element index in input order or DECODE_DONE; any index above 5
            // throws UnknownFieldException.
            val decodeElementIndex2 = decoder2.decodeElementIndex(descriptor)
            when (decodeElementIndex2) {
                CompositeDecoder.DECODE_DONE -> {
                    decodeElementIndex = false
                }
                0 -> {
                    // The value already held is passed as the previous value, so if an index
                    // repeats it is decoded again on top of that value.
                    nullableSerializableElement = decoder2.decodeNullableSerializableElement(descriptor, 0, StringSerializer, nullableSerializableElement)
                    i = i or 1
                }
                1 -> {
                    nullableSerializableElement6 = decoder2.decodeNullableSerializableElement(descriptor, 1, LongSerializer, nullableSerializableElement6)
                    i = i or 2
                }
                2 -> {
                    nullableSerializableElement4 = decoder2.decodeNullableSerializableElement(descriptor, 2, StringSerializer, nullableSerializableElement4)
                    i = i or 4
                }
                3 -> {
                    nullableSerializableElement5 = decoder2.decodeNullableSerializableElement(descriptor, 3, StringSerializer, nullableSerializableElement5)
                    i = i or 8
                }
                4 -> {
                    nullableSerializableElement3 = decoder2.decodeNullableSerializableElement(descriptor, 4, StringSerializer, nullableSerializableElement3)
                    i = i or 16
                }
                5 -> {
                    nullableSerializableElement2 = decoder2.decodeNullableSerializableElement(descriptor, 5, StringSerializer, nullableSerializableElement2)
                    i = i or 32
                }
                else -> throw UnknownFieldException(decodeElementIndex2)
            }
        }
        // The structure is closed before the presence check, so the check runs only after the
        // decoder has consumed everything.
        decoder2.endStructure(descriptor)
        // 0x3f = 63 covers the six low bits; if transactionId is absent, i is 31, 31 and 63 gives
        // 31, which is not 63, so the missing field is reported.
        if (i and 0x3f != 0x3f) throwMissingFieldException(i, 0x3f, descriptor)
        // The arguments are passed in index order, and each is cast back to its nullable type from
        // the Any? holder.
        return MediaUpdateMessage(nullableSerializableElement as String?, nullableSerializableElement6 as Long?, nullableSerializableElement4 as String?, nullableSerializableElement5 as String?, nullableSerializableElement3 as String?, nullableSerializableElement2 as String?)
    }

    override fun serialize(encoder: Encoder, value: MediaUpdateMessage) {
        val descriptor = descriptor
        val encoder2 = encoder.beginStructure(descriptor)
        // Null values are written as explicit nulls instead of being skipped, which matches the
        // non-optional descriptor elements.
        encoder2.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.conferenceId)
        encoder2.encodeNullableSerializableElement(descriptor, 1, LongSerializer, value.messageTime)
        encoder2.encodeNullableSerializableElement(descriptor, 2, StringSerializer, value.module)
        encoder2.encodeNullableSerializableElement(descriptor, 3, StringSerializer, value.userId)
        encoder2.encodeNullableSerializableElement(descriptor, 4, StringSerializer, value.displayImageSize)
        encoder2.encodeNullableSerializableElement(descriptor, 5, StringSerializer, value.transactionId)
        encoder2.endStructure(descriptor)
    }
}
