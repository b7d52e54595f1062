/*
 * Writes and reads a PageCountInfo as a two-element structure named count and pages. The Int count
 * uses the built-in Int serializer. pages uses whatever serializer PageCountInfo.childSerializers
 * holds at index 1, read through .value each time it is needed. serialize, deserialize and
 * childSerializers must agree on index 0 for count and index 1 for pages.
 */
@file:OptIn(InternalSerializationApi::class)
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.internal.GeneratedSerializer
import kotlinx.serialization.internal.IntSerializer
import kotlinx.serialization.internal.PluginGeneratedSerialDescriptor

object VideoGridPageDetailsSerializer :
        GeneratedSerializer<PageCountInfo> {
    /**
     * Both elements pass false for optional, but deserialize still returns null for any element
     * that never appears in the input.
     */
    override val descriptor: SerialDescriptor =
        run {
            val serialDesc =
                PluginGeneratedSerialDescriptor(
                    "com.zoho.rtcplatform.meetingsclient.data.wms.entities.VideoGridPageDetailsResponse",
                    this,
                    2
                )
            serialDesc.addElement("count", false)
            serialDesc.addElement("pages", false)
            serialDesc
        }

    public override fun serialize(
        encoder: Encoder,
        value: PageCountInfo
    ) {
        val compositeOutput = encoder.beginStructure(descriptor)
        // Only index 1 of this shared table is used; count is written with IntSerializer directly.
        val typeParamsSerializers = PageCountInfo.childSerializers
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            0,
            kotlinx.serialization.internal.IntSerializer,
            value.count
        )
        // A null map is handed to the format as a null value through the nullable element call.
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            1,
            typeParamsSerializers[1].value,
            value.pages
        )
        compositeOutput.endStructure(descriptor)
    }

    public override fun deserialize(decoder: Decoder): PageCountInfo {
        val composite = decoder.beginStructure(descriptor)
        val typeParamsSerializers = PageCountInfo.childSerializers
        var local1: Int? = null
        var local2: Map<String, String>? = null
        // Bit 0 records that count was read and bit 1 that pages was. Input holding only "pages"
        // yields 0b10 = 2.
        var elementBitMask: Int = 0
        var decoding = true
        // Reads until the decoder returns -1. A repeated key overwrites the earlier value, and any
        // index other than 0 or 1 throws UnknownFieldException.
        while (decoding) {
            val readIndex = composite.decodeElementIndex(descriptor)
            when (readIndex) {
                -1 -> {
                    decoding = false
                }
                0 -> {
                    local1 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            0,
                            kotlinx.serialization.internal.IntSerializer,
                            local1
                        )
                    elementBitMask = elementBitMask or 0b00000001
                }
                1 -> {
                    // The shared serializer is cast to a map of String to Int?, and its result to
                    // a map of String to String. Generic arguments are not checked at runtime, so
                    // the entries keep whatever types that serializer produced.
                    local2 =
                        composite.decodeNullableSerializableElement(
                            descriptor,
                            1,
                            typeParamsSerializers[1].value as kotlinx.serialization.KSerializer<Map<String, Int?>>,
                            local2
                        ) as Map<String, String>?
                    elementBitMask = elementBitMask or 0b00000010
                }
                else -> {
                    throw kotlinx.serialization.UnknownFieldException(readIndex)
                }
            }
        }
        composite.endStructure(descriptor)
        // A count or pages that never appeared comes back as null.
        return PageCountInfo(
            count = local1,
            pages = local2
        )
    }

    /**
     * Entries follow descriptor order. The pages entry wraps the shared serializer as nullable to
     * match the nullable property.
     */
    public override fun childSerializers(): Array<kotlinx.serialization.KSerializer<*>> {
        val typeParamsSerializers = PageCountInfo.childSerializers
        return arrayOf(
            IntSerializer.nullable,
            typeParamsSerializers[1].value.nullable
        )
    }
}
