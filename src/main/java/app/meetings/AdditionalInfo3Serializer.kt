/*
 * Serializes an InlineStringValue as a plain string primitive: encoding writes its value, and
 * decoding wraps whatever text it reads in OtherValue.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

public object AdditionalInfo3Serializer : KSerializer<InlineStringValue> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.webrtcconnection.RTCPLogger.AdditionalInfo3",
            PrimitiveKind.STRING
        )

    /**
     * No string is matched against known values here, so every decoded string, including one
     * written from another variant, comes back as OtherValue.
     */
    override fun deserialize(decoder: Decoder): InlineStringValue = OtherValue(decoder.decodeString())

    override fun serialize(encoder: Encoder, value: InlineStringValue) {
        encoder.encodeString(value.value)
    }
}
