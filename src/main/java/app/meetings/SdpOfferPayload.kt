package app.meetings

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

/**
 * Printed labels differ from the property names: mediaDetails shows as ssrcList and
 * mediaSessionDetails as streamIds.
 */
@Serializable
internal data class SdpOfferPayload(
    val sdpOffer: String?,
    val remoteIceCandidates: List<IceCandidate.RtcIceCandidate>?,
    val mediaDetails: List<StreamDetails>?,
    val mediaSessionDetails: List<MediaSessionDetails>?,
) {
    // Only reports whether an offer is present instead of printing the SDP itself
    override fun toString(): String =
        "{offerSdp=${!sdpOffer.isNullOrEmpty()}, remoteIceCandidates=$remoteIceCandidates, " +
            "ssrcList=$mediaDetails, streamIds=$mediaSessionDetails}"
}
