/*
 * Serializes SdpOfferPayload through the GeneratedSerializer contract, with a four-element
 * descriptor and child serializers taken from SdpOfferPayload.childSerializers. Decoding reads
 * elements in whatever order the decoder reports them and sets one bit per element seen. That mask
 * is passed to the SdpOfferPayload constructor along with the four nullable fields. Encoding
 * writes all four elements in index order, nulls included. The file-level suppression gives access
 * to the internal GeneratedSerializer and PluginGeneratedSerialDescriptor types.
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
@Suppress("UNCHECKED_CAST")
internal object DownStreamOfferResponseSerializer : GeneratedSerializer<SdpOfferPayload> {
    /**
     * The order of the addElement calls fixes the index each field uses in deserialize and
     * serialize, and the element count 4 must match those calls.
     */
    override val descriptor: SerialDescriptor =
        PluginGeneratedSerialDescriptor(
            "com.zoho.rtcplatform.meetingsclient.data.wms.entities.HandleConferenceStartResponse.ConferenceStartOfferDetailsResponse.DownStreamOfferResponse", this,
            4
        )
                .apply {

                    // false declares each element as not optional, but deserialize does not reject
                    // a missing element: it leaves that field null and its mask bit clear.
                    addElement("offerSdp", false)
                    addElement("remoteIceCandidates", false)
                    addElement("ssrclist", false)
                    addElement("streamIds", false)
                }

    /**
     * Element 0 uses the built-in String serializer; elements 1 to 3 reuse the serializers
     * SdpOfferPayload exposes, read through .value and made nullable.
     */
    override fun childSerializers(): Array<KSerializer<*>> {
        val childSerializers = SdpOfferPayload.childSerializers
        return arrayOf(
            String.serializer().nullable,
            (childSerializers[1].value as KSerializer<List<String>>).nullable,
            (childSerializers[2].value as KSerializer<List<String>>).nullable,
            (childSerializers[3].value as KSerializer<List<String>>).nullable,
        )
    }

    override fun deserialize(decoder: Decoder): SdpOfferPayload {
        var offerSdp: String? = null
        var remoteIceCandidates: List<RemoteIceCandidatesResponse>? = null
        var ssrclist: List<String>? = null
        var streamIds: List<String>? = null
        // Bit i is set when element i is read. For example, input holding only offerSdp and
        // streamIds gives 1 or 8 = 9.
        var mask0 = 0
        val childSerializers = SdpOfferPayload.childSerializers
        val descriptor = descriptor
        val compositeDecoder = decoder.beginStructure(descriptor)
        var shouldDecode = true
        while (shouldDecode) {
            // decodeElementIndex yields the index of the next element present, DECODE_DONE at the
            // end, or some other value, which ends decoding with UnknownFieldException.
            when (val index = compositeDecoder.decodeElementIndex(descriptor)) {
                CompositeDecoder.DECODE_DONE -> shouldDecode = false
                0 -> {
                    // A repeated element is decoded again and overwrites the field; the current
                    // value is handed over as the previous value.
                    offerSdp = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        0,
                        String.serializer(),
                        offerSdp
                    )
                    mask0 = mask0 or (1 shl 0)
                }

                1 -> {
                    remoteIceCandidates = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        1,
                        childSerializers[1].value as KSerializer<List<RemoteIceCandidatesResponse>>,
                        remoteIceCandidates
                    )
                    mask0 = mask0 or (1 shl 1)
                }

                2 -> {
                    ssrclist = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        2,
                        childSerializers[2].value as KSerializer<List<String>>,
                        ssrclist
                    )
                    mask0 = mask0 or (1 shl 2)
                }

                3 -> {
                    streamIds = compositeDecoder.decodeNullableSerializableElement(
                        descriptor,
                        3,
                        childSerializers[3].value as KSerializer<List<String>>,
                        streamIds
                    )
                    mask0 = mask0 or (1 shl 3)
                }

                else -> throw UnknownFieldException(index)
            }
        }
        compositeDecoder.endStructure(descriptor)
        return SdpOfferPayload(mask0, offerSdp, remoteIceCandidates, ssrclist, streamIds)
    }

    override fun serialize(encoder: Encoder, value: SdpOfferPayload) {
        val descriptor = descriptor
        val compositeOutput = encoder.beginStructure(descriptor)
        val childSerializers = SdpOfferPayload.childSerializers
        // Null fields are still handed to the encoder rather than skipped, and whether they appear
        // in the output depends on the encoder's settings.
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            0,
            String.serializer(),
            value.offerSdp
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            1,
            childSerializers[1].value as KSerializer<List<RemoteIceCandidatesResponse>>,
            value.remoteIceCandidates
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            2,
            childSerializers[2].value as KSerializer<List<String>>,
            value.ssrcList
        )
        compositeOutput.encodeNullableSerializableElement(
            descriptor,
            3,
            childSerializers[3].value as KSerializer<List<String>>,
            value.streamIds
        )
        compositeOutput.endStructure(descriptor)
    }
}
