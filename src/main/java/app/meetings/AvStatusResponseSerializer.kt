/*
 * Converts a MuteState to and from a structure with one optional boolean element, muted, through
 * the kotlinx.serialization generated-serializer interface. The descriptor lists the single
 * element, serialize writes it, and deserialize reads it back together with a bit mask of which
 * fields were seen.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object AvStatusResponseSerializer : GeneratedSerializer<MuteState> {
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.AVStatusResponse",
        AvStatusResponseSerializer,
        1
    ).also { serialDescriptor ->
        serialDescriptor.addElement("muted", true)
    }

    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Boolean.serializer())
    }

    override fun serialize(encoder: Encoder, value: MuteState) {
        val mute = value
        val serialDescriptor = descriptor
        val compositeEncoder = encoder.beginStructure(serialDescriptor)
        // False is written only when the format asks for defaults; with a format that skips them,
        // muted = false gives {} and muted = true gives {"muted":true}.
        if (compositeEncoder.shouldEncodeElementDefault(serialDescriptor, 0) || mute.muted) {
            compositeEncoder.encodeBooleanElement(serialDescriptor, 0, mute.muted)
        }
        compositeEncoder.endStructure(serialDescriptor)
    }

    override fun deserialize(decoder: Decoder): MuteState {
        val serialDescriptor = descriptor
        val compositeDecoder = decoder.beginStructure(serialDescriptor)
        var decodeIndex = 0
        var isMuted = false
        var shouldContinue = true
        while (shouldContinue) {
            // Reads indices until -1 marks the end; an absent muted leaves the value false and the
            // mask 0, while any other index throws UnknownFieldException.
            when (val decodeElementIndex = compositeDecoder.decodeElementIndex(serialDescriptor)) {
                -1 -> shouldContinue = false
                0 -> {
                    isMuted = compositeDecoder.decodeBooleanElement(serialDescriptor, 0)
                    decodeIndex = decodeIndex or 1
                }
                else -> throw UnknownFieldException(decodeElementIndex)
            }
        }
        compositeDecoder.endStructure(serialDescriptor)
        // The mask, 1 when muted was present and 0 otherwise, goes in as the first constructor
        // argument.
        return MuteState(decodeIndex, isMuted)
    }
}
