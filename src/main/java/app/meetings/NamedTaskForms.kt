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

/** Sets the role of member [userId] of [conferenceId] (the role update of a member). */
fun RtcpMeetingsClient.setRoles(conferenceId: String, userId: String, role: app.meeting.model.ParticipantRole) =
    conferenceDao.updateRole(conferenceId, userId, role)

// The ring timeout's member writes: stop the ringing of every member but [userIds], or of one member,
// each in a transaction of the member table, and read whether a member still rings.
fun RtcpMeetingsClient.removeParticipant(enabled: Boolean, confId: String, userIds: List<String>) =
    conferenceDao.transaction { MeetingMemberUpdate(this@removeParticipant, enabled, confId, userIds, 1).invoke(this) }

fun RtcpMeetingsClient.removeParticipantByKey(enabled: Boolean, confId: String, userId: String) =
    conferenceDao.transaction { MeetingsMemberUpdateLambda(this@removeParticipantByKey, enabled, confId, userId, 4).invoke(this) }

fun RtcpMeetingsClient.lookupParticipant(confId: String, userId: String) = fetchConferenceStatus(confId, userId)
