/*
 * Serializable pair of optional SDP offer payloads, one for audio and one for video, with a
 * compact toString.
 */
package app.meetings

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable(with = ConferenceStartOfferDetailsSerializer::class)
internal data class ConferenceStartOfferDetails(
    @SerialName("audio")
    val audio: SdpOfferPayload?,
    @SerialName("video")
    val video: SdpOfferPayload?
) {
    override fun toString(): String = "{audio=$audio, video=$video}"
}
