/*
 * Suspend function object that gathers the tenant id, meeting id, server SDP and offer flags,
 * converts the connection-state timeout to milliseconds and asks the media repository to create a
 * data channel with them.
 */
package app.meetings

import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope

internal class ChannelDataSender(
    private val mediaRepository: MeetingsMediaRepository,
    private val request: MeetingsMediaData,
    private val timeout: ConnectionState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = mediaRepository.repository
        val tenantId = mediaRepository.meetingsSignalingClient.tenantId!!
        val meetingId = request.meetingId!!
        // Both serverSdp and its sdp must be present; a null in either throws NullPointerException
        // before createChannel runs.
        val serverSdp = request.serverSdp?.sdp!!
        val isOfferRequest = request.isOfferRequest
        val isCreateOffer = request.isCreateOffer
        val timeoutMillis = TextCompat.toTimeoutMillis(timeout)
        // The repository switches to the IO dispatcher for this request.
        repository.createChannel(
            tenantId,
            MeetingHashId.DATA_CHANNEL,
            meetingId,
            serverSdp,
            isOfferRequest,
            isCreateOffer,
            timeoutMillis,
        )
    }
}
