@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

/*
 * Serializer that reads and writes ConferenceStartOfferDetails as a two-element structure, using
 * DownStreamOfferResponseSerializer for both the audio and video elements. deserialize collects
 * the elements in whatever order the decoder reports them and tracks which ones appeared in a bit
 * mask. It builds the result only after endStructure and the presence check. serialize always
 * emits both elements in index order.
 */
package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.throwMissingFieldException
import kotlinx.serialization.builtins.nullable

internal object ConferenceStartOfferDetailsSerializer: GeneratedSerializer<ConferenceStartOfferDetails> {
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient." +
                    "data.wms.entities.HandleConferenceStartResponse.ConferenceStartOfferDetailsResponse",
            this,
            2,
        ).apply {
            addElement("audio", false)
            addElement("video", false)
        }

    override fun deserialize(decoder: Decoder): ConferenceStartOfferDetails {
        val struct = decoder.beginStructure(descriptor)
        // Bit 1 marks audio and bit 2 marks video; both present gives 3.
        var seen = 0
        var audio: SdpOfferPayload? = null
        var video: SdpOfferPayload? = null
        var running = true

        while (running) {
            // Any index other than 0 or 1 raises UnknownFieldException rather than being skipped.
            when (val i = struct.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> running = false
                0 -> {
                    audio = struct.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        DownStreamOfferResponseSerializer,
                        audio
                    )
                    seen = seen or 1
                }
                1 -> {
                    video = struct.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        DownStreamOfferResponseSerializer,
                        video
                    )
                    seen = seen or 2
                }
                else -> throw UnknownFieldException(i)
            }
        }

        struct.endStructure(descriptor)
        // Both elements are required
        if ((seen and 3) != 3) {
            // A key must appear even if its value is null. A body with only audio leaves seen at
            // 1, and 1 and 3 is 1, so this throws.
            throwMissingFieldException(seen, 3, descriptor)
        }
        return ConferenceStartOfferDetails(audio, video)
    }

    /**
     * Both entries are nullable, matching the nullable element decoding above.
     */
    override fun childSerializers(): Array<KSerializer<*>> =
        arrayOf(
            DownStreamOfferResponseSerializer.nullable,
            DownStreamOfferResponseSerializer.nullable
        )
    
    override fun serialize(encoder: Encoder, value: ConferenceStartOfferDetails) {
        val struct = encoder.beginStructure(descriptor)
        // Null payloads are still written, so a round trip keeps both keys.
        struct.encodeNullableSerializableElement(descriptor, 0, DownStreamOfferResponseSerializer, value.audio)
        struct.encodeNullableSerializableElement(descriptor, 1, DownStreamOfferResponseSerializer, value.video)
        struct.endStructure(descriptor)
    }
}
