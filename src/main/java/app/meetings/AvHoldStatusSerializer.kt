/*
 * Serializes StateResponse through kotlinx.serialization with a single nullable string element
 * named "state". serialize writes that element at index 0 inside a structure. deserialize reads
 * element indices until the decoder reports the end, records in a bit mask whether "state"
 * arrived, and passes the mask and the value to the StateResponse constructor. The descriptor,
 * childSerializers and both methods must agree on the same element index.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

internal object AvHoldStatusSerializer : GeneratedSerializer<StateResponse> {

    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleAVStatusResponse.AVHoldStatusResponse",
        this,
        1
    ).apply {
        // The false argument marks "state" as not optional in the descriptor.
        addElement("state", false)
    }

    override fun childSerializers(): Array<KSerializer<*>> = arrayOf(
        String.serializer().nullable
    )

    override fun serialize(encoder: Encoder, value: StateResponse) {
        encoder.beginStructure(descriptor).apply {
            encodeNullableSerializableElement(
                descriptor,
                0,
                String.serializer(),
                value.state
            )
            endStructure(descriptor)
        }
    }

    override fun deserialize(decoder: Decoder): StateResponse {
        val compositeDecoder = decoder.beginStructure(descriptor)
        var state: String? = null
        // bit mask of the elements that were present
        var seen = 0
        while (true) {
            // -1 is the decoder's end-of-structure signal; any index other than 0 is rejected
            // below.
            val elementIndex = compositeDecoder.decodeElementIndex(descriptor)
            when (elementIndex) {
                -1 -> break
                0 -> {
                    state = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        state
                    )
                    // Sets bit 0, so the mask is 1 when "state" appeared, even with a null value,
                    // and stays 0 when it was absent; in the absent case the constructor also
                    // receives a null state.
                    seen = 1
                }

                else -> {
                    throw UnknownFieldException(elementIndex)
                }
            }
        }
        // endStructure runs only after the loop ends, closing the structure that beginStructure
        // opened.
        compositeDecoder.endStructure(descriptor)
        return StateResponse(seen, state)
    }
}
