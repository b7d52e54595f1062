/*
 * Sends the screen-share SDP and ICE candidate for the current conference to the repository on the
 * IO dispatcher. A null callId, sdp or candidate throws before any request.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MeetingsClient.startScreenShare(mediaData: MeetingsMediaData) {
    val reconnection = mediaData.reconnection
    val conferenceId = state.callId!!
    val sdp = mediaData.sdp!!
    val iceCandidate = mediaData.iceCandidate?.sdp!!
    val retry = mediaData.retry
    val subCategoryIdentifier = MeetingMetrics.getCategoryKey(ConnectionState.UNDEFINED)
    val result = withContext(Dispatchers.IO) {
        repository.fetchWithoutParams(
            conferenceId = conferenceId,
            mediaType = MediaType.SCREEN_SHARE,
            sdp = sdp,
            iceCandidate = iceCandidate,
            connectionParams = reconnection,
            retry = retry,
            subCategoryIdentifier = subCategoryIdentifier
        )
    }
    // Only a successful reconnection rechecks the screen-share stream; a failed result is dropped
    // without further action.
    if (result.isSuccess()) {
        if (mediaData.reconnection) {
            rtcManager.checkStreamType(StreamType.SCREEN_SHARE)
        }
    }
}
