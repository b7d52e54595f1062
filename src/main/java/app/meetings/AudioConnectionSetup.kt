/*
 * Sends the audio offer SDP for the current conference and reports a reconnected audio stream when
 * that succeeds.
 */
package app.meetings

import app.util.toLongValue as getCategoryKey

suspend fun MeetingsClient.audioConnectionSetup(
    data: MeetingsMediaData,
    subCategory: ConnectionState
) {
    // The !! operators throw if confId, data.sdp, data.iceCandidate or its sdp is null.
    val offerSDPUpstreamResponse = repository.sendOfferSdp(
        state.confId!!, MediaType.AUDIO, data.sdp!!, data.iceCandidate?.sdp!!,
        data.reconnection, data.retry, subCategory.getCategoryKey()
    )
    if (offerSDPUpstreamResponse.isSuccess) {
        val provider = offerSDPUpstreamResponse.body
        // Only a successful response with the reconnection flag set calls onStreamReconnected.
        if (data.reconnection) rtcManager.onStreamReconnected(StreamType.AUDIO)
    }
}
