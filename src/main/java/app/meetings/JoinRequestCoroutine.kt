/*
 * Sends an answer's ICE candidates and reconnection flag for one media type to the repository with
 * trickle ICE on; callId must be non-null.
 */
package app.meetings

internal suspend fun MeetingsClient.joinRequest(
    mediaType: MediaType,
    mediaData: SetAnswerData
) {
    repository.fetchWithParams(
        conferenceId = state.callId!!,
        mediaType = mediaType,
        iceCandidates = mediaData.iceCandidates,
        trickleIce = true,
        connectionParams = mediaData.reconnection,
        category = mediaData.subCategory.let {
            MeetingMetrics.getCategoryKey(it)
        }
    )
}
