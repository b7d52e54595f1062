/*
 * Reads and writes the error response as a three-element structure: a nullable error string, a
 * message string and an Int code. deserialize collects whichever elements arrive, in any order,
 * into locals that stay null when absent, then builds the response from them. serialize writes all
 * three in index order.
 */
@file:OptIn(kotlinx.serialization.InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.UnknownFieldException
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.BooleanSerializer
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.LongSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor
import kotlinx.serialization.internal.StringSerializer

internal object ErrorResponseSerializer : GeneratedSerializer<ErrorResponse> {
    /**
     * Three elements, with indices 0 to 2 taken in addElement order, and none of them marked
     * optional.
     */
    override val descriptor: PluginGeneratedSerialDescriptor =
        PluginGeneratedSerialDescriptor("com.zoho.rtcplatform.meetingsclient.data.remote.ErrorResponse", this, 3).apply {
            addElement("error", false)
            addElement("message", false)
            addElement("code", false)
        }

    /**
     * Entry order matches the element indices, and all three entries are nullable, matching the
     * nullable locals and reads in deserialize.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        return arrayOf(
            StringSerializer.nullable,
            StringSerializer.nullable,
            IntSerializer.nullable
        )
    }

    override fun deserialize(decoder: Decoder): ErrorResponse {
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        // Bit i is set when element i is read; for example, error and code give 0x1 or 0x4 = 0x5.
        var indexIn = 0
        // An element missing from the input leaves its local null, and the response is built with
        // that null.
        var error: String? = null
        var message: String? = null
        var code: Int? = null
        var decodeSequentially = true

        while (decodeSequentially) {
            val index = compositeDecoder.decodeElementIndex(descriptor)
            // Any index other than -1, 0, 1 or 2 throws UnknownFieldException with that index.
            when (index) {
                -1 -> decodeSequentially = false
                0 -> {
                    // If an element repeats, the later read overwrites the earlier value.
                    error = compositeDecoder.decodeNullableSerializableElement(descriptor, 0, StringSerializer, error) as String?
                    indexIn = indexIn or 0x1
                }
                1 -> {
                    message = compositeDecoder.decodeNullableSerializableElement(descriptor, 1, StringSerializer, message) as String?
                    indexIn = indexIn or 0x2
                }
                2 -> {
                    code = compositeDecoder.decodeNullableSerializableElement(descriptor, 2, IntSerializer, code) as Int?
                    indexIn = indexIn or 0x4
                }
                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        // indexIn is not passed on; the constructor takes error, message and code
        return ErrorResponse(error, message, code)
    }

    /**
     * Writes all three elements in index order whatever their values, and whether a null is
     * written out is up to the format.
     */
    override fun serialize(encoder: Encoder, value: ErrorResponse) {
        val descriptor = descriptor
        val compositeEncoder = encoder.beginStructure(descriptor)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 0, StringSerializer, value.error)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 1, StringSerializer, value.message)
        compositeEncoder.encodeNullableSerializableElement(descriptor, 2, IntSerializer, value.code)
        compositeEncoder.endStructure(descriptor)
    }
}
