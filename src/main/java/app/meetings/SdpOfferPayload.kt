package app.meetings

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.internal.throwMissingFieldException

/**
 * An SDP offer with its remote ICE candidates, SSRC list and stream ids.
 */
@Serializable(with = DownStreamOfferResponseSerializer::class)
internal data class SdpOfferPayload(
    val offerSdp: String?,
    val remoteIceCandidates: List<RemoteIceCandidatesResponse>?,
    val ssrcList: List<String>?,
    val streamIds: List<String>?,
) {
    /** [seen1] has bit i set for each element i the decoder read; a missing required element throws. */
    @OptIn(InternalSerializationApi::class)
    constructor(seen1: Int, offerSdp: String?, remoteIceCandidates: List<RemoteIceCandidatesResponse>?, ssrcList: List<String>?, streamIds: List<String>?) :
        this(offerSdp, remoteIceCandidates, ssrcList, streamIds) {
        if (seen1 and 0xf != 0xf) throwMissingFieldException(seen1, 0xf, DownStreamOfferResponseSerializer.descriptor)
    }

    companion object {
        /** Element serializers by descriptor index, as the serializer reads them. */
        @Suppress("UNCHECKED_CAST")
        val childSerializers: Array<Lazy<KSerializer<Any>>> = arrayOf<Lazy<KSerializer<*>>>(
            lazy { String.serializer() },
            lazy { ListSerializer(RemoteIceCandidatesResponseSerializer) },
            lazy { ListSerializer(String.serializer()) },
            lazy { ListSerializer(String.serializer()) }
        ) as Array<Lazy<KSerializer<Any>>>
    }

    // Only reports whether an offer is present instead of printing the SDP itself
    override fun toString(): String =
        "{offerSdp=${!offerSdp.isNullOrEmpty()}, remoteIceCandidates=$remoteIceCandidates, " +
            "ssrcList=$ssrcList, streamIds=$streamIds}"
}
