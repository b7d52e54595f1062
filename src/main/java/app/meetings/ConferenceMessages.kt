package app.meetings

import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/*
 * The conference's messages as the meetings client takes them (meetings.SendReaction hands each on by its opr),
 * and the names their handlers (MeetingJoinCoroutine, StartMeetingAction, AddIceCandidatesCoroutine,
 * EndMeetingCoroutine, ParticipantStateCoroutine) read the client, its state and the messages by.
 */

/** The conference's TURN server and this member's credentials for it, which every media connection takes from the session. */
internal fun MeetingsClient.useTurnServer(userName: String?, credential: String?, servers: List<String?>?) {
    rtcManager.userName = userName
    rtcManager.sessionId = credential
    rtcManager.participants = servers?.let { listOf(it.filterNotNull()) }
}

/**
 * The host's conference started: the TURN server, the session's time and expiry alerts, the answer to the video
 * downstream's offer, the members with their roles and the conference's details (title, start time, host).
 */
internal suspend fun MeetingsClient.onConferenceStart(session: ConferenceSession) = coroutineScope {
    useTurnServer(session.turnUserName, session.turnCredential, session.turnServers)
    eventHandler.store.adminState.primaryAdminId.value = session.conferenceHostId
    @Suppress("UNCHECKED_CAST")
    launch(block = ConnectionEventContinuation(this@onConferenceStart, session, null, 12) as suspend CoroutineScope.() -> Unit)
    session.offerDetails?.video?.let { offer -> launch { session.startMeetingAction(offer, this@onConferenceStart) } }
    fetchParticipants()
    loadMeetingDetails()
}

/**
 * The conference's offer to a joined member: the TURN server first, then the retry jobs that start the upstreams over it
 * (a failed join cancels them by the same keys), and the join steps: the time and members, the data channel and the
 * audio and video downstreams.
 */
internal suspend fun MeetingsClient.onOfferSdp(info: ConferenceInfo) = coroutineScope {
    useTurnServer(info.turnUserName, info.turnCredential, info.turnServers)
    eventHandler.store.adminState.primaryAdminId.value = info.conferenceHostId
    scheduleJob(state.retryOfferAudioKey)
    scheduleJob(state.retryOfferVideoKey)
    val join = MeetingJoinCoroutine(this@onOfferSdp, info)
    for (step in listOf(0, 1, 7, 8)) launch { join.run(step) }
}

private val eventHandlers = java.util.WeakHashMap<MeetingsClient, MeetingEventHandler>()

/** The client's handler of member events (SignalingCoroutine's member blocks), made on the first one; its store follows the call state. */
val MeetingsClient.eventHandler: MeetingEventHandler
    get() = synchronized(eventHandlers) {
        eventHandlers.getOrPut(this) { MeetingEventHandler(MeetingStore(scope), MediaPreferences(), api, api) }
    }.apply {
        store.meetingId = state.callId
        store.currentUser = state.callInfo?.let { MeetingUser(it.userId, it.username) }
    }

// The names the offer's join steps read the message and the call state by: the offer SDP and its remote candidates,
// the SDP semantics, the lobby's users, the member's name and the fetch job's dispatcher.
internal val ConferenceInfo.userId: String? get() = offerSdp
internal val ConferenceInfo.streams: List<RemoteIceCandidatesResponse>? get() = remoteIceCandidates
internal val ConferenceInfo.sdpSemantics: String? get() = connectionMode
internal val ConferenceInfo.lobbyUserIds: List<String?>? get() = waitingRoomRequestUserIds
val CallStateHolder.userNameHolder: StateFlow<String?> get() = MutableStateFlow(callInfo?.username)
val CallStateHolder.retryStartContext get() = dispatcher

// The end and the participant state jobs: the client under the repository's name, and the member-out message's fields.
typealias MeetingsRepository = MeetingsClient
val HandleUserOutResponse.userId: String? get() = _userId
val HandleUserOutResponse.conferenceId: String? get() = _conferenceId
val HandleUserOutResponse.reasonCode: Int? get() = _endReason

/** The member tables as the participant state job changes them: the client's database side. */
internal val MeetingsClient.dataSource: RtcpMeetingsClient get() = api

/** A member who left keeps its row without a role, so the member lists leave it out. */
internal fun RtcpMeetingsClient.markParticipantLeft(confId: String, userId: String) = memberQueries.updateRole(confId, userId, ParticipantRole.NONE)
internal fun RtcpMeetingsClient.removeStreams(confId: String, userIds: List<String>) =
    userIds.forEach { memberQueries.deleteMember(confId, it, ViewType.SCREEN_SHARE) }
internal fun RtcpMeetingsClient.updateParticipantRole(confId: String?, userId: String?, role: ParticipantRole) = memberQueries.updateRole(confId!!, userId!!, role)
internal fun RtcpMeetingsClient.clearParticipant(confId: String, userId: String) = memberQueries.deleteMember(confId, userId, ViewType.USER)

/** Users whose stream the live stream carries; the start's offer is not answered for them. */
internal val ConferenceSession.localStreamModel: Collection<String>? get() = invitedMembersObject?.keys

// The answer job's name for the answer's SDP.
internal val ConferenceConnectionResponse.sdpAnswer: String? get() = answerSdp

/** The conference's answer to this member's offer of [media]: its SDP and candidates go to that connection's answer step. */
internal suspend fun MeetingsClient.addIceCandidates(media: MediaType, answerSdp: String, candidates: List<IceCandidateWrapper>) {
    val remote = ArrayList(candidates)
    when (media) {
        MediaType.AUDIO -> rtcManager.sendCommand(answerSdp, remote, null)
        MediaType.VIDEO -> rtcManager.sendEvent(answerSdp, remote, null)
        MediaType.DATA_CHANNEL -> rtcManager.sendMessage(answerSdp, remote, null)
        MediaType.SCREEN_SHARE -> Unit
    }
}
