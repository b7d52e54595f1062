/*
 * Reads and writes MuteRestriction as three elements: unmuteRestricted and muted, both optional
 * Booleans, and time, a required nullable Long. deserialize collects elements into locals with a
 * presence mask, then rejects input that lacks time by calling throwMissingFieldException; absent
 * Booleans stay false. serialize leaves out a Boolean that is false unless the encoder asks for
 * defaults, and writes time in every case.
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
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException

internal object MemberAudioResponseSerializer : GeneratedSerializer<MuteRestriction> {
    override val descriptor: PluginGeneratedSerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.MemberAudioResponse",
        MemberAudioResponseSerializer, 3)
    init {
        // true marks the element optional, which fits the false value deserialize uses when it is
        // absent.
        descriptor.addElement("unmuteRestricted", true)
        descriptor.addElement("muted", true)
        descriptor.addElement("time", false)
    }

    override fun deserialize(decoder: Decoder): MuteRestriction {
        var input: CompositeDecoder = decoder.beginStructure(descriptor)
        var obj: Long? = null
        var flag: Int = 0
        // These are the defaults for the optional elements: if the input omits unmuteRestricted or
        // muted, MuteRestriction receives false.
        var z: Boolean = false
        var z2: Boolean = false
        var z3: Boolean = true
        while (z3) {
            var decodeElementIndex: Int = input.decodeElementIndex(descriptor)
            if (decodeElementIndex == -1) {
                z3 = false
            } else if (decodeElementIndex == 0) {
                z = input.decodeBooleanElement(descriptor, 0)
                flag = flag or 0x1
            } else if (decodeElementIndex == 1) {
                z2 = input.decodeBooleanElement(descriptor, 1)
                flag = flag or 0x2
            } else if (decodeElementIndex == 2) {
                obj = input.decodeNullableSerializableElement(descriptor, 2, LongSerializer, obj)
                flag = flag or 0x4
            } else {
                throw UnknownFieldException(decodeElementIndex)
            }
        }

        input.endStructure(descriptor)
        // Only bit 0x4, time, is required. Mask 0x3 (both Booleans, no time) fails, while mask 0x4
        // alone passes; a time key present with a null value still sets the bit and passes.
        if (flag and 0x4 != 0x4) {
            throwMissingFieldException(flag, 0x4, descriptor)
        }
        return MuteRestriction(z, z2, obj)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        var booleanSerializer: KSerializer<*> = BooleanSerializer
        return arrayOf(booleanSerializer, booleanSerializer, LongSerializer.nullable)
    }

    override fun serialize(encoder: Encoder, `value`: MuteRestriction) {
        var output: CompositeEncoder = encoder.beginStructure(descriptor)
        var descriptor: SerialDescriptor = descriptor
        // False is treated as the default, so it is skipped unless shouldEncodeElementDefault
        // reports that defaults are wanted; true is always written.
        if (output.shouldEncodeElementDefault(descriptor, 0) || `value`.unMuteRestricted) {
            output.encodeBooleanElement(descriptor, 0, `value`.unMuteRestricted)
        }
        var descriptor2: SerialDescriptor = descriptor

        if (output.shouldEncodeElementDefault(descriptor2, 1) || `value`.muted) {
            output.encodeBooleanElement(descriptor2, 1, `value`.muted)
        }
        // time is written even when null, since it is the one required element.
        output.encodeNullableSerializableElement(descriptor, 2, LongSerializer, `value`.time);
        output.endStructure(descriptor)
    }
}
