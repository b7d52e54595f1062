/*
 * Sends a START_MEETING notification with the offer SDP and its remote ICE candidates, or with an
 * empty list if conversion gives null. Nothing is sent when offerSdp is null, when moderation is
 * enabled, or when live streaming is enabled and the local stream contains the user's id.
 */
package app.meetings

import kotlin.collections.emptyList

internal suspend inline fun ConferenceSession.startMeetingAction(
    sdpOffer: SdpOfferPayload,
    meetingClient: MeetingsClient
) {
    sdpOffer.offerSdp?.let { offerSdp ->
        if (meetingClient.state.conferenceInfo?.isModerationEnabled == true || (meetingClient.state.conferenceInfo?.isLiveStreamEnabled() == true && localStreamModel?.contains(
                meetingClient.state.conferenceInfo?.userId!!
            ) == true)
        ) {
            return
        }
        meetingClient.sendNotification(
            offerSdp,
            ConnectionState.START_MEETING,
            sdpOffer.remoteIceCandidates.toIceCandidates() ?: emptyList()
        )
    }
}
