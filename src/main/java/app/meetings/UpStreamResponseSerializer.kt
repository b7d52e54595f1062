@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.CompositeDecoder
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

/**
 * Serial name, element names and their order form the wire format, so keep them in step with the
 * indices below.
 */
@OptIn(InternalSerializationApi::class, ExperimentalSerializationApi::class)
/**
 * Generated serializer for the HandleReInitResponse.UpStreamResponse class.
 */
internal object UpStreamResponseSerializer : GeneratedSerializer<UpStreamResponse> {
    /**
     * The serial descriptor for this serializer.
     * It describes the structure of the HandleReInitResponse.UpStreamResponse class for serialization/deserialization.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        serialName = "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleReInitResponse.UpStreamResponse",
        generatedSerializer = this,
        elementsCount = 3,
    ).apply {
        // All three flags are optional. Any key missing from the input decodes as false.
        addElement("audio", isOptional = true)
        addElement("video", isOptional = true)
        addElement("screen", isOptional = true)
    }

    /**
     * Serializes the specified [value] of type [UpStreamResponse] using the provided [encoder].
     *
     * @param encoder The encoder used for serialization.
     * @param value The [UpStreamResponse] instance to serialize.
     */
    override fun serialize(encoder: Encoder, value: UpStreamResponse) {
        val compositeEncoder = encoder.beginStructure(descriptor).apply {
            // A flag is written only when it is true or the format asks for defaults. A false flag
            // is otherwise left out.
            if (shouldEncodeElementDefault(descriptor, 0) || value.audio) encodeBooleanElement(descriptor, 0, value.audio)
            if (shouldEncodeElementDefault(descriptor, 1) || value.video) encodeBooleanElement(descriptor, 1, value.video)
            if (shouldEncodeElementDefault(descriptor, 2) || value.screen) encodeBooleanElement(descriptor, 2, value.screen)
        }
        compositeEncoder.endStructure(descriptor)
    }

    /**
     * Deserializes an instance of [UpStreamResponse] from the specified [decoder].
     *
     * @param decoder The decoder used for deserialization.
     * @return The deserialized [UpStreamResponse] instance.
     */
    override fun deserialize(decoder: Decoder): UpStreamResponse {
        // These defaults stay in place for every flag the input leaves out.
        var audio = false
        var video = false
        var screen = false
        // Bit mask of decoded elements: audio 1, video 2, screen 4. For example, input with only
        // video and screen gives 6.
        var seen = 0

        val compositeDecoder = decoder.beginStructure(descriptor)
        var isDecoding = true
        while (isDecoding) {
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> isDecoding = false
                0 -> {
                    audio = compositeDecoder.decodeBooleanElement(descriptor, 0)
                    seen = seen or 1
                }

                1 -> {
                    video = compositeDecoder.decodeBooleanElement(descriptor, 1)
                    seen = seen or 2
                }

                2 -> {
                    screen = compositeDecoder.decodeBooleanElement(descriptor, 2)
                    seen = seen or 4
                }

                else -> {
                    // An index outside 0..2 fails the whole decode instead of being skipped.
                    throw UnknownFieldException(index)
                }
            }
        }
        compositeDecoder.endStructure(descriptor)
        return UpStreamResponse(audio, video, screen)
    }

    /**
     * Returns the serializers for the child elements of [UpStreamResponse].
     *
     * @return An array of [KSerializer] instances for the child elements.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        // Order must match element indices 0..2 in the descriptor.
        return arrayOf(Boolean.serializer(), Boolean.serializer(), Boolean.serializer())
    }

}
