/*
 * Converts MeetingStatsConfig to and from a structure with two elements, statsmaxsize and
 * statsinterval, using internal kotlinx.serialization types that the suppressed visibility checks
 * make reachable. Decoding reads element indices until DECODE_DONE and fills two nullable locals.
 * It also builds a bit mask of the fields it has seen, which is passed to the MeetingStatsConfig
 * constructor together with both values. Encoding writes both fields in index order, null values
 * included. The descriptor indices, the childSerializers order and the serialize calls must stay
 * aligned.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

@OptIn(InternalSerializationApi::class)
object ClientStatsResponseSerializer : GeneratedSerializer<MeetingStatsConfig> {

    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.entities.ClientStatsResponse", this, 2)
            .apply {
                // The false argument marks each element as not optional, so the descriptor reports
                // both fields as required.
                addElement("statsmaxsize", false)
                addElement("statsinterval", false)
            }

    override fun deserialize(decoder: Decoder): MeetingStatsConfig {
        val desc = descriptor
        val compDecoder = decoder.beginStructure(desc)
        // The mask sets bit 1 for statsmaxsize and bit 2 for statsinterval, so a payload holding
        // only statsinterval yields 2 and one holding both yields 3.
        var seen = 0
        var statsMaxSize: Int? = null
        var statsInterval: Long? = null
        var decodeDone = false
        while (!decodeDone) {
            when (val index =
                compDecoder.decodeElementIndex(desc)) {
                CompositeDecoder.DECODE_DONE -> decodeDone = true
                0 -> {
                    statsMaxSize =
                        compDecoder.decodeNullableSerializableElement(desc, 0, Int.serializer(), statsMaxSize )
                    seen = seen or 1
                }
                1 -> {
                    statsInterval =
                        compDecoder.decodeNullableSerializableElement(desc, 1, Long.serializer(), statsInterval)
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compDecoder.endStructure(desc)
        return MeetingStatsConfig(
            seen,
            statsMaxSize,
            statsInterval
        )
    }

    /**
     * Entry order matches element indices: Int for 0 and Long for 1, both nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(Int.serializer().nullable, Long.serializer().nullable)
    }

    override fun serialize(encoder: Encoder, value: MeetingStatsConfig) {
        val desc = descriptor
        val compEncoder = encoder.beginStructure(desc)
        // Nulls are written as well, so encoded output always contains both elements.
        compEncoder.encodeNullableSerializableElement(desc, 0, Int.serializer(), value.statsMaxSize)
        compEncoder.encodeNullableSerializableElement(desc, 1, Long.serializer(), value.statsInterval)
        compEncoder.endStructure(desc)
    }
}
