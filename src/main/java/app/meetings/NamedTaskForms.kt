package app.meetings

import kotlin.coroutines.EmptyCoroutineContext

// The compiled member-sync coroutine bodies (Java, no named parameters) in the named-argument form
// the page sync builds them with; each passes its arguments in the Java constructor's order, with no
// continuation yet.

fun ParticipantSyncLambda(api: RtcpMeetingsClient, connections: List<*>, callId: String, participantMap: Map<*, *>) =
    ParticipantSyncLambda(api, connections, callId, LinkedHashMap(participantMap), null)

fun OfferSender(api: RtcpMeetingsClient, onHold: Boolean, callId: String, uniqueId: String) =
    OfferSender(api, onHold, callId, uniqueId, null)

fun SendIceRestartCoroutine(api: RtcpMeetingsClient, mute: Boolean, callId: String, uniqueId: String) =
    SendIceRestartCoroutine(api, mute, callId, uniqueId, null)

fun SendMessageAction(api: RtcpMeetingsClient, mute: Boolean, callId: String, uniqueId: String) =
    SendMessageAction(api, mute, callId, uniqueId, null)

fun RenameSessionAction(api: RtcpMeetingsClient, callId: String, uniqueId: String) =
    RenameSessionAction(api, callId, uniqueId, null)

fun ChannelUpdateLambda(api: RtcpMeetingsClient, callId: String, uniqueId: String) =
    ChannelUpdateLambda(api, callId, uniqueId, null)

fun UpdateSessionJob(api: RtcpMeetingsClient, forceUpdate: Boolean, callId: String, sessionId: String) =
    UpdateSessionJob(api, forceUpdate, callId, sessionId, null)

fun UpdateParticipantsCoroutine(callId: String, pinnedUsersIds: List<String>, cache: RtcpMeetingsClient) =
    UpdateParticipantsCoroutine(null, callId, pinnedUsersIds, cache)

/** The conference status of a member, under the names the page sync passes. */
fun RtcpMeetingsClient.fetchConferenceStatus(callId: String, uniqueId: String, vararg unused: Unit) =
    fetchConferenceStatus(callId, uniqueId)

/** Runs the ICE restart member update of [connectionHostId] in [conferenceId]. */
suspend fun RtcpMeetingsClient.sendIceRestart(remoteSdpRequired: Boolean, conferenceId: String, connectionHostId: String) {
    withContext(EmptyCoroutineContext, SendIceRestartCoroutine(this, remoteSdpRequired, conferenceId, connectionHostId, null))
}

/** Runs the offer member update of [connectionHostId] in [conferenceId]. */
suspend fun RtcpMeetingsClient.sendOffer(unMuteRestricted: Boolean, conferenceId: String, connectionHostId: String) {
    withContext(EmptyCoroutineContext, OfferSender(this, unMuteRestricted, conferenceId, connectionHostId, null))
}
