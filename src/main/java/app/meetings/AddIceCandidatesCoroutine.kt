/*
 * When run, takes the SDP answer and the remote ICE candidates from a conference connection
 * response and passes both to the repository's addIceCandidates for the given media type.
 */
package app.meetings

import app.sdp.UnifiedPlanUtil
import kotlinx.coroutines.CoroutineScope

internal class AddIceCandidatesCoroutine(
    private val observer: MeetingsRepository,
    private val conference: MediaType,
    private val response: ConferenceConnectionResponse,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val answerSdp = response.sdpAnswer!!
        val candidates = UnifiedPlanUtil.getIceCandidates(response.remoteIceCandidates)!!
        observer.addIceCandidates(conference, answerSdp, candidates)
    }
}
