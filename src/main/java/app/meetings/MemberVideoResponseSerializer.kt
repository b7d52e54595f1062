/*
 * Hand-written kotlinx.serialization serializer for MuteState2, whose only element is an optional
 * boolean called muted. The suppression gives access to library members that are normally not
 * visible here. deserialize starts muted at false, overwrites it only if the element is present,
 * and passes both the presence mask and the value to the MuteState2 constructor. serialize leaves
 * out a false muted unless the encoder is set to write defaults.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@InternalSerializationApi
public object MemberVideoResponseSerializer : GeneratedSerializer<MuteState2> {
    public override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.wms.entities.MemberVideoResponse",
        this, 1).apply {
        // Marking the element optional means an input without muted is accepted and decodes as
        // false.
        addElement("muted", isOptional = true)
    }

    public override fun deserialize(decoder: Decoder): MuteState2 {
        val input = decoder.beginStructure(descriptor)
        var seen0 = 0
        // If the element never arrives, this default stays in place and seen0 stays 0.
        var muted = false
        var localInput = input
        var done0 = true
        run {
            while (done0) {
                val index = localInput.decodeElementIndex(descriptor)
                if (index == CompositeDecoder.DECODE_DONE) {
                    done0 = false
                } else if (index == 0) {
                    // This reads a plain boolean rather than a nullable one, so an explicit null
                    // here is not accepted as false.
                    muted = localInput.decodeBooleanElement(descriptor, 0)
                    seen0 = seen0 or (1 shl 0)
                } else {
                    throw UnknownFieldException(index)
                }
            }
        }
        // The decoded mask and value are copied into locals before the structure is closed, and
        // the result is built from those copies.
        var localSeen1 = seen0
        var localMuted = muted
        run {
            localInput.endStructure(descriptor)
            // For example, input {"muted":true} gives a mask of 1 and muted true, while {} gives a
            // mask of 0 and muted false.
            return MuteState2(localSeen1, localMuted)
        }
    }

    public override fun childSerializers(): Array<KSerializer<*>> {
        // There is a single entry, at index 0 to match the descriptor, and it is not nullable.
        return arrayOf(BooleanSerializer)
    }

    public override fun serialize(encoder: Encoder, value: MuteState2) {
        val output = encoder.beginStructure(descriptor)
        val muted = value.muted
        // the optional element is written only when it differs from its default or defaults are encoded
        if (output.shouldEncodeElementDefault(descriptor, 0) || muted) {
            output.encodeBooleanElement(descriptor, 0, muted)
        }
        output.endStructure(descriptor)
    }
}
