/*
 * Encodes and decodes RemoteIceCandidatesResponse as three elements: sdpMLineIndex as an Int, and
 * candidate and sdpMid as strings. serialize writes all three in index order, nulls included.
 * deserialize reads them in input order, records each arrival in a bit mask and passes the mask to
 * the masked constructor, which throws when any bit is missing.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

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

object RemoteIceCandidatesResponseSerializer : GeneratedSerializer<RemoteIceCandidatesResponse> {
    /**
     * The count 3 must equal the addElement calls below and the indices 0 to 2 used by every
     * method.
     */
    override val descriptor: SerialDescriptor = PluginGeneratedSerialDescriptor(
        "com.zoho.rtcplatform.meetingsclient.data.wms.entities.RemoteIceCandidatesResponse",
        this, 3
    ).apply {
        // All three are marked not optional, matching the mask of 7 that the constructor checks.
        addElement("sdpMLineIndex", false)
        addElement("candidate", false)
        addElement("sdpMid", false)
    }

    /**
     * Writes every element, even a null one; the encoder decides how a null appears. The writes
     * sit between beginStructure and endStructure.
     */
    override fun serialize(encoder: Encoder, value: RemoteIceCandidatesResponse) {
        val compositeOutput = encoder.beginStructure(descriptor)
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            0,
            Int.serializer(),
            value.sdpMLineIndex
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            1,
            String.serializer(),
            value.candidate
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            2,
            String.serializer(),
            value.sdpMid
        )
        compositeOutput.endStructure(descriptor)
    }

    override fun deserialize(decoder: Decoder): RemoteIceCandidatesResponse {
        var isDone = false
        // Bits 1, 2 and 4 mark indices 0, 1 and 2. Input with candidate and sdpMid but no
        // sdpMLineIndex gives 6, which fails the constructor's check against 7.
        var i = 0
        var intSerializerObject: Int? = null
        var stringSerializerObject: String? = null
        var stringSerializerObject2: String? = null
        val compositeInput = decoder.beginStructure(descriptor)
        while (!isDone) {
            // Indices come in input order, which is why each one fills its own local.
            val k = compositeInput.decodeElementIndex(descriptor)
            when (k) {
                // DECODE_DONE ends the loop; any index other than it and 0 to 2 throws
                // UnknownFieldException.
                CompositeDecoder.DECODE_DONE -> {
                    isDone = true
                }

                0 -> {
                    i = i or 1
                    // The previous value is passed along, so a repeated element is decoded again
                    // and the later reading is kept.
                    intSerializerObject = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        Int.serializer(),
                        intSerializerObject
                    )
                }

                1 -> {
                    i = i or 2
                    stringSerializerObject = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        String.serializer(),
                        stringSerializerObject
                    )
                }

                2 -> {
                    i = i or 4
                    stringSerializerObject2 = compositeInput.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        String.serializer(),
                        stringSerializerObject2
                    )
                }

                else -> throw UnknownFieldException(k)
            }
        }
        compositeInput.endStructure(descriptor)
        // After the mask, arguments follow descriptor index order; construction throws for
        // incomplete input.
        return RemoteIceCandidatesResponse(
            i,
            intSerializerObject,
            stringSerializerObject,
            stringSerializerObject2
        )
    }

    /**
     * Index 0 is the nullable Int serializer; indices 1 and 2 share the nullable String serializer
     * from the local. The order must match the descriptor.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val intSerializerObject = String.serializer()
        return arrayOf(
            Int.serializer().nullable,
            intSerializerObject.nullable,
            intSerializerObject.nullable
        )
    }
}
