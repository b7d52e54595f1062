/*
 * Sends an optional ICE restart and then always an offer to the action's conference and host, each
 * on the IO dispatcher. The restart goes out when muted or when the host is the acting user, and
 * requests a remote SDP only if unmuted.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MeetingsClient.syncMember(
    muteState: MuteState,
    actionResponse: ActionResponse,
) {
    val api = this@syncMember.api
    val conferenceId = actionResponse.conferenceId

    val connectionHostId = actionResponse.connectionHostId
    if (muteState.muted || connectionHostId == actionResponse.actionUserId) {
        val iceConferenceId = conferenceId!!
        val iceHostId = connectionHostId!!
        val remoteSdpRequired = !muteState.muted
        withContext(Dispatchers.IO) {
            api.sendIceRestart(
                remoteSdpRequired = remoteSdpRequired,
                conferenceId = iceConferenceId,
                connectionHostId = iceHostId
            )
        }
    }

    // If the restart was skipped, a null conference or host id first throws here.
    val offerConferenceId = conferenceId!!
    val offerHostId = connectionHostId!!
    val unMuteRestricted = actionResponse.unMuteRestricted
    withContext(Dispatchers.IO) {
        api.sendOffer(
            unMuteRestricted = unMuteRestricted,
            conferenceId = offerConferenceId,
            connectionHostId = offerHostId
        )
    }
}
