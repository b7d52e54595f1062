package app.meetings

import app.meeting.model.RTCPMeetingsConfigurations
import app.holder.TaggedWrapper
import meeting.api.MeetingApiClient
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import io.ktor.client.statement.HttpResponse
import kotlinx.serialization.json.JsonObject
import app.webrtc2.IceCandidateWrapper

// Other names the join, start and WMS flows read the call state's parts by.

/** The joined conference's configuration (user, modes and ACL). */
val CallStateHolder.conferenceInfo: RTCPMeetingsConfigurations? get() = callInfo

/** The API client as the response routines take it, held in a TaggedWrapper. */
val MeetingApiClient.holder: TaggedWrapper get() = TaggedWrapper(11, this)

/** Sends the offer SDP of [mediaType] for [conferenceId]; the outcome comes back as an HttpResult. */
suspend fun MeetingApiClient.sendOfferSdp(conferenceId: String, mediaType: MediaType, sdp: String, iceCandidate: String, reconnection: Boolean, retry: Boolean, timeout: Long?): HttpResult =
    SendOfferSdpRoutine(holder, conferenceId, mediaType, sdp, iceCandidate, reconnection, retry, timeout)()

/** [sendOfferSdp] under the argument names the screen-share start passes. */
suspend fun MeetingApiClient.fetchWithoutParams(conferenceId: String, mediaType: MediaType, sdp: String, iceCandidate: String, connectionParams: Boolean, retry: Boolean, subCategoryIdentifier: Long?): HttpResult =
    sendOfferSdp(conferenceId, mediaType, sdp, iceCandidate, connectionParams, retry, subCategoryIdentifier)

/** The member database client, which the audio and video toggles update the local member through. */
val MeetingsClient.signaling: RtcpMeetingsClient get() = api

/** The stream jobs scheduleJob starts, which a failed join cancels by the same keys. */
val CallStateHolder.activeGreenRooms: HashMap<String, kotlinx.coroutines.Job> get() = streamJobs

/** The answer's ICE candidates request (as fetchWithParams) under the argument names the join request passes. */
@Suppress("UNCHECKED_CAST")
suspend fun MeetingApiClient.fetchWithParams(conferenceId: String, mediaType: MediaType, iceCandidates: Any?, trickleIce: Boolean, connectionParams: Boolean, category: Long?, vararg unused: Unit) =
    sendConferenceIceCandidates(conferenceId, mediaType, iceCandidates as List<String>, trickleIce, connectionParams, category)

/** The same request as the media connection sends it. */
suspend fun MeetingApiClient.sendIceCandidates(conferenceId: String, mediaType: MediaType, iceCandidates: Any?, trickleIce: Boolean, reconnection: Boolean, category: Long?) =
    fetchWithParams(conferenceId, mediaType, iceCandidates, trickleIce, reconnection, category)

// The answer data's candidates, reconnect flag and sub-category under the names the conference join reads.
val SetAnswerData.reason: Any? get() = iceCandidates
val SetAnswerData.manuallyChanged: Boolean get() = reconnection
val SetAnswerData.category: ConnectionState get() = subCategory

// The session's TURN credentials and server lists under the names the data channel setup reads.
val CallSession.userId: String? get() = userName
val CallSession.password: String? get() = sessionId
val CallSession.turnServerLists: List<List<String>>? get() = participants

// The client's scope, the member and the WMS configuration under the names the WMS connect reads.
val MeetingsClient.workScope: kotlinx.coroutines.CoroutineScope get() = scope
val CallStateHolder.user: RTCPMeetingsConfigurations? get() = callInfo
val RTCPMeetingsConfigurations.id: String get() = userId
fun app.meeting.model.RTCPWMSConfiguration.isUserConnected(userId: String): Boolean = isWMSSessionConnected(userId)
val app.meeting.model.RTCPWMSConfiguration.activeSession: String? get() = sessionId

// The media toggles' requests as the coroutine bodies they run on IO (the continuation is unused).
internal fun MuteVideoCoroutine(continuation: Continuation<*>?, api: MeetingApiClient, conferenceId: String, timeout: Long?): suspend CoroutineScope.() -> HttpResult =
    { MeetingsResponseCoroutine(api.holder, conferenceId, timeout) }

internal fun UnmuteVideoCoroutine(continuation: Continuation<*>?, api: MeetingApiClient, conferenceId: String, timeout: Long?): suspend CoroutineScope.() -> HttpResult =
    { fetchMeetingResponse(api.holder, conferenceId, timeout) }

internal fun UpdateAudioStatusCoroutine(continuation: Continuation<*>?, api: MeetingApiClient, conferenceId: String, enabled: Boolean, timeout: Long?): suspend CoroutineScope.() -> HttpResult =
    { MeetingResponseMapper(api.holder, conferenceId, enabled, timeout).map(this) }

// The data channel's scope and retry dispatcher under the names its retry check reads them by.
val DataChannelConnection.provider: CoroutineScope get() = scope
val DataChannelConnection.iceEvents: kotlinx.coroutines.CoroutineDispatcher get() = retryDispatcher

/** The reconnect loop as the compiled retry check builds it (with an unused continuation). */
internal fun ReconnectionLoop(isWmsConnected: () -> Any?, connection: DataChannelConnection, continuation: Nothing?) =
    ReconnectionLoop({ isWmsConnected() as Boolean? }, connection)

/** Launches the data channel's reconnect loop in [context]. */
internal fun CoroutineScope.launch(context: kotlin.coroutines.CoroutineContext, block: ReconnectionLoop): kotlinx.coroutines.Job =
    launch(context) { block.run(this) }

/** Initiates the conference of the meeting just started, under its title (ConnectConferenceLambda's request). */
internal suspend fun MeetingsClient.joinStartedMeeting(title: String, startTime: Long?) = connectConference(this, title, startTime)

/** Retries the conference's start (the retry request of MeetingApiCoroutine). */
internal suspend fun MeetingApiClient.startRetry(conferenceId: String): HttpResult = MeetingApiCoroutine(holder).retry(conferenceId)

/** Asks the server to reconnect the [mediaType] stream of the conference (the request MeetingApiCallCoroutine.kt sends). */
internal suspend fun MeetingApiClient.startVideoCapture(mediaType: MediaType, conferenceId: String, sessionId: String): HttpResult =
    holder.reconnectConnection(conferenceId, mediaType, sessionId, null)

/** Launches a coroutine body in its compiled form (a Function2 of scope and continuation), as the media toggles do. */
@Suppress("UNCHECKED_CAST")
fun CoroutineScope.launch(context: kotlin.coroutines.CoroutineContext, block: Function2<CoroutineScope, Nothing, Any?>): kotlinx.coroutines.Job =
    launch(context, block = block as suspend CoroutineScope.() -> Unit)

/** Starts the upstream audio track for [state] and follows its connection until it ends (MediaJoinCollector). */
internal suspend fun MeetingsClient.startAudioUpstream(state: ConnectionState, enabled: Boolean) =
    coroutineScope { MediaJoinCollector(this@startAudioUpstream, state, enabled).invoke(this) }

/** Opens the data channel for [state] and follows its connection (StartMediaTask's data channel job). */
internal suspend fun MeetingsClient.connectDataChannel(state: ConnectionState) =
    coroutineScope { StartMediaTask(1, this@connectDataChannel, state)(this) }

/** The initiate request of the response handler in StartMeetingCoroutine2.kt, under the name ConnectConferenceLambda calls it by. */
internal suspend fun MeetingApiClient.startMeetingCoroutine2(
    conferenceId: String, title: String, audioEnabled: Boolean, videoEnabled: Boolean, sessionId: String, addressMap: JsonObject?,
    ipVersion: String, timeout: Long?, gridView: Boolean, gridSubscriberEnabled: Boolean, stageRewriteEnabled: Boolean,
): HttpResult = startMeeting(conferenceId, title, audioEnabled, videoEnabled, sessionId, addressMap, ipVersion, timeout, gridView, gridSubscriberEnabled, stageRewriteEnabled)

/** The conference requests as that handler reaches them. */
val MeetingApiClient.conferenceApisClient: ConferenceApis get() = ConferenceApis(this)

class ConferenceApis(private val api: MeetingApiClient) {
    /** Initiates the conference (MeetingApiClient.initiateConference); a missing address map is sent empty. */
    suspend fun startMeeting(
        conferenceId: String, title: String, audioEnabled: Boolean, videoEnabled: Boolean, sessionId: String, addressMap: JsonObject?,
        ipVersion: String, timeout: Long?, gridView: Boolean, gridSubscriberEnabled: Boolean, stageRewriteEnabled: Boolean,
    ): HttpResponse = api.initiateConference(
        conferenceId, title, audioEnabled, videoEnabled, sessionId, addressMap ?: JsonObject(emptyMap()), ipVersion, timeout, gridView,
        gridSubscriberEnabled, stageRewriteEnabled,
    )
}

/** Sends the answer SDP of [mediaType] for [conferenceId]; the outcome comes back as an HttpResult. */
internal suspend fun sendAnswerSdpCoroutine(
    api: MeetingApiClient, conferenceId: String, mediaType: MediaType, sdp: String, iceCandidate: String?, reconnection: Boolean, timeout: Long?,
): HttpResult = MeetingApiCoroutine(api.holder).sendAnswer(conferenceId, mediaType, sdp, iceCandidate, reconnection, timeout)

/** The API client as the audio answer reaches it, and its answer request under that job's name. */
val MeetingsClient.mediaManager: MeetingApiClient get() = repository

internal suspend fun MeetingApiClient.openMediaStream(
    conferenceId: String, mediaType: MediaType, sdp: String, iceCandidate: String?, reconnection: Boolean, timeout: Long?,
): HttpResult = sendAnswerSdpCoroutine(this, conferenceId, mediaType, sdp, iceCandidate, reconnection, timeout)

// A remote answer's SDP, its candidate and the reconnect flag under the names the answer jobs read.
val MeetingsMediaData.sdpSemantics: String? get() = sdp
val MeetingsMediaData.mediaId: String? get() = sdp
val MeetingsMediaData.stream: IceCandidateWrapper? get() = iceCandidate
val MeetingsMediaData.mediaSource: IceCandidateWrapper? get() = iceCandidate
val MeetingsMediaData.isEnabled: Boolean get() = reconnection

/** The API client in the holder the request routines take, as the conference start reads it. */
val MeetingsClient.apiClientHolder: TaggedWrapper get() = repository.holder

/** The peer ICE candidates request (meetingRequestCoroutine2) under the name the conference start calls it by. */
@Suppress("UNCHECKED_CAST")
internal suspend fun sendIceCandidatesCall(
    holder: TaggedWrapper, conferenceId: String, peerId: String, candidates: Any?, first: Boolean, second: Boolean, timeout: Long?,
): HttpResult = meetingRequestCoroutine2(holder, conferenceId, peerId, candidates as List<String>, first, second, timeout)

/** The member's ACL as the join reads it: a read-only state whose flow holds the value. */
val RTCPMeetingsConfigurations.aclValue: kotlinx.coroutines.flow.StateFlow<Int?> get() = aclValueState
val <T> kotlinx.coroutines.flow.StateFlow<T>.flow: kotlinx.coroutines.flow.StateFlow<T> get() = this

/** A status the response handlers read as success, as MeetingsRepositoryFlows decides it. */
fun io.ktor.http.HttpStatusCode.isSuccessCode(): Boolean = MeetingsRepositoryFlows.isRecoverableError(this)

/** Starts the upstream video for [state] and follows its connection (collectStats, the video counterpart of startAudioUpstream). */
internal suspend fun MeetingsClient.startVideoUpstream(state: ConnectionState, enabled: Boolean) = collectStats(state, enabled)

/** Whether moderation is on, as the start's offer check reads it. */
val RTCPMeetingsConfigurations.isModerationEnabled: Boolean get() = isModerationEnabled()

/** A stream whose start request succeeded is marked ready, as markStreamReady does. */
fun CallSession.onStreamStarted(streamType: StreamType) = markStreamReady(streamType)

/** The local member's video-state update (SendMessageAction, as the page sync runs it) under the video toggle's name. */
internal fun SendVideoStateCoroutine(api: RtcpMeetingsClient, enabled: Boolean, callId: String, userId: String, continuation: Continuation<*>?) =
    SendMessageAction(api, enabled, callId, userId, continuation)

/** The video toggle's local step, as the audio toggle's on the main stream: resumes or pauses the video upstream. */
internal fun MediaSourceRestart(enabled: Boolean, session: CallSession, continuation: Continuation<*>?): suspend CoroutineScope.() -> Unit = {
    if (enabled) session.screenStream?.resume() else session.screenStream?.pause()
}

/** Whether the device is online, as the network wait of the meeting's end reads it. */
val app.zennonix.device.DeviceInfoRepository.connected: kotlinx.coroutines.flow.StateFlow<Boolean> get() = isOnline

/** Reloads the conference's details from the server into the call state (getMeetingInfo). */
suspend fun MeetingsClient.loadMeetingDetails() = getMeetingInfo()

/** The join request under the argument names its response handler (JoinMeetingCoroutine3.kt) passes; no IP version is sent for none. */
suspend fun MeetingApiClient.joinConference(
    serviceId: String, audio: Boolean, video: Boolean, passcode: String?, host: Boolean, clientData: JsonObject,
    waitingRoomData: String?, scheduledJoinTime: Long?, isWebinar: Boolean,
): HttpResponse = joinConference(serviceId, audio, video, passcode, host, clientData, waitingRoomData ?: "", scheduledJoinTime, isWebinar)

// The WMS configuration's session and calls under the names the client's requests and teardown read.
val app.meeting.model.RTCPWMSConfiguration.id: String? get() = sessionId
val app.meeting.model.RTCPWMSConfiguration.meetingId: String? get() = sessionId
fun app.meeting.model.RTCPWMSConfiguration.onDispose(sessionId: String?) = disconnectWMSSession(sessionId)
fun app.meeting.model.RTCPWMSConfiguration.isParticipantAllowed(userId: String?): Boolean = isWMSSessionConnected(userId)

/**
 * Sends the join request of the current conference through its response handler (JoinMeetingCoroutine3.kt), with the values
 * ConnectConferenceLambda sends the initiate request with: the local audio and video, the WMS session, the address map and the
 * grid view. The member joins as an active member (no audience).
 */
internal suspend fun MeetingsClient.sendJoinRequest(category: Long?): RTCPMeetingsClientResult<Unit> {
    val gridSettings = state.callInfo?.dispatcher
    val gridView = gridSettings?.defaultGridEnabled == true && gridSettings.gridSubscriberEnabled == true
    val result = joinMeetingCoroutine3(
        repository, state.callId!!, rtcManager.isMainStreamActive(), rtcManager.isScreenShareActive(), meetingInfo?.sessionId, false,
        state.pendingState, null, category, gridView,
    )
    return MeetingsRepositoryFlows.map(result)
}

/** The same check after a reconnected audio offer, as the screen-share start runs it after its own. */
fun CallSession.onStreamReconnected(streamType: StreamType) = CallSession.checkStreamType(streamType)

/** The start flow's first step, as the join flow's: connects to WMS (the start request then goes out as the conference initiate). */
internal suspend fun MeetingsClient.requestStartMeeting(): ApiResult<Unit> = connectWms()

// The three downstream offers of the join steps, each sent with the conference's offer SDP and remote candidates for [state] and
// followed until its connection ends: video (SendOfferTask), audio (sendOffer) and screen share (OfferSdpSender).
internal suspend fun MeetingsClient.sendNotification(offerSdp: String, state: ConnectionState, candidates: List<Any?>) =
    coroutineScope { SendOfferTask(this@sendNotification, offerSdp, state, candidates)(this) }

@Suppress("UNCHECKED_CAST")
internal suspend fun MeetingsClient.sendEvent(offerSdp: String, state: ConnectionState, candidates: List<Any?>) =
    sendOffer(offerSdp, state, candidates as List<IceCandidateWrapper>)

internal suspend fun MeetingsClient.startScreenShareDownstream(offerSdp: String, state: ConnectionState, candidates: List<Any?>, sessionId: String) =
    coroutineScope { OfferSdpSender(this, this@startScreenShareDownstream, offerSdp, state, candidates, sessionId).send() }

// RtcpCoroutine's cases under the built names: the socket flag, the socket and its creation as dispose runs it, whether the
// local video goes out (the bandwidth acknowledgement's video-off case turns it off only then), and the requests they send on IO.
val CallStateHolder.socketState: kotlinx.coroutines.flow.MutableStateFlow<Boolean> get() = isSocketEnabled
typealias RtcpWebSocket = websocket.RTCPWebSocket
internal fun RtcpWebSocketLoader(kind: Int, continuation: Continuation<*>?): suspend CoroutineScope.() -> RtcpWebSocket = { RtcpWebSocket.create() }
fun CallSession.isSessionActive(): Boolean = isVideoActive()

/** The bandwidth acknowledgement (MeetingRequestLambda) of [mode], with no data mode, as cases 7 and 8 send it. */
internal fun MeetingRequestCoroutine(continuation: Continuation<*>?, api: MeetingApiClient, meetingId: String, mode: Int, payload: String?): suspend CoroutineScope.() -> HttpResult =
    { MeetingRequestLambda(api.holder, meetingId, mode, payload).run() }

/** Case 0's conference request, kind 1: the request class's second request (stopLiveTranscript), its requests read in kind order. */
internal fun MeetingApiCoroutine(continuation: Continuation<*>?, api: MeetingApiClient, conferenceId: String, kind: Int): suspend CoroutineScope.() -> HttpResult =
    { MeetingApiCoroutine(api.holder).stopLiveTranscript(conferenceId) }
