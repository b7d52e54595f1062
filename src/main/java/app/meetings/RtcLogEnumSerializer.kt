package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object RtcLogEnumSerializer : KSerializer<Enum<*>> {
    override val descriptor: SerialDescriptor
        get() = PrimitiveSerialDescriptor("com.zoho.rtcplatform.meetingsclient.webrtcconnection.RTCPLogger.Enumerator", PrimitiveKind.STRING)

    override fun deserialize(decoder: Decoder): Enum<*> {
        val name = decoder.decodeString()
        // ConnectionState is tried first and matched on value. ConnectionStage is matched on
        // name, and first throws if neither enum matches.
        val iceValue = ConnectionState.values().find { it.value == name }
        if (iceValue != null) {
            return iceValue
        } else {
            return ConnectionStage.values().first { it.name == name }
        }
    }

    /**
     * Any other enum is written as "Undefined". That string decodes only if some
     * ConnectionState value or ConnectionStage name equals it.
     */
    override fun serialize(encoder: Encoder, value: Enum<*>) {
        encoder.encodeString(
            when (value) {
                is ConnectionState -> value.value
                is ConnectionStage -> value.name
                else -> "Undefined"
            }
        )
    }
}
