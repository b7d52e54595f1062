/*
 * Converts a SignalType to and from a plain string, writing its value and reading any string back
 * as Other.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object AdditionalInfo2Serializer : KSerializer<SignalType> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("com.zoho.rtcplatform.meetingsclient.webrtcconnection.RTCPLogger.AdditionalInfo2", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): SignalType {
        // Decoding never inspects the string, so every result is an Other wrapping the input
        // unchanged.
        return Other(decoder.decodeString())
    }

    override fun serialize(encoder: Encoder, value: SignalType) {
        encoder.encodeString(value.value)
    }
}
