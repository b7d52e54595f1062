package app.meetings

import app.meeting.model.ConnectionStatus
import app.meeting.model.RTCPWMSConfiguration
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch

/*
 * The meetings client's members that the start, join and WMS flows call: the WMS registration
 * values read from the join's stream info, the connect-start mark, the connection and message
 * handlers of the WMS session, and the connect's polling worker.
 */

/** The WMS server the session registers on: the join's WMS domain. */
val CallStateHolder.wmsServer: String? get() = meetingInfo?.wmsDomain

/** The WMS session key: the join's WMS sub-domain. */
val CallStateHolder.wmsSessionKey: String? get() = meetingInfo?.wmsSubDomain

/** The session token (sid) the WMS session registers with: the join's client access token. */
fun CallStateHolder.wmsClientInfo(): String = meetingInfo?.clientAccessToken ?: ""

/** Marks the connect as started: the user's id becomes the WMS session id the checks and teardown use. */
fun RTCPWMSConfiguration.onConnectStart(userId: String) {
    sessionId = userId
}

/** The WMS session reported a connection: the polling worker stops and the connect succeeds. */
fun MeetingsClient.handleWmsConnectionState(
    status: String,
    ref: Ref.ObjectRef<Job?>,
    completion: CompletableDeferred<ApiResult<Unit>?>,
) {
    ref.element?.cancel()
    completion.complete(ApiResult(Unit))
}

/** A WMS message (payload, size) goes to the client's message handler. */
fun MeetingsClient.handleWmsRegisterResult(data: String, size: Int) {
    U9.x_2(16, this).invoke(data, size)
}

/**
 * The connect's second worker: checks the user's WMS session until it is connected or the call
 * timeout passes, and completes [firstResult] with the outcome.
 */
internal suspend fun openConnection(
    config: RTCPWMSConfiguration,
    controller: MeetingsClient,
    firstResult: CompletableDeferred<ApiResult<Unit>?>,
) {
    val userId = controller.state.conferenceInfo?.userId
    var waited = 0L
    while (waited < controller.state.callTimeoutMs) {
        if (config.isUserConnected(userId ?: "")) {
            firstResult.complete(ApiResult(Unit))
            return
        }
        delay(500L)
        waited += 500L
    }
    val message = "WMS connection timed out"
    firstResult.complete(ApiResult(RTCPMeetingsClientResult.Error(null, null, message, null, null)))
}

/** The current conference the start request made: its id is the one the join and requests use. */
fun MeetingsClient.setCurrentConference(conferenceId: String?) {
    state.setConferenceId(conferenceId)
}

/** The client's startup work (the network monitor's registration) is launched in its init, so the join has nothing to wait for. */
suspend fun MeetingsClient.awaitStartup() = Unit

/**
 * The WMS connect of a join succeeded: the call is connected, and its network watcher (NetworkStatusJob) follows the
 * device's network state until the meeting ends or is left (the end and leave cancel the listener jobs).
 */
fun MeetingsClient.finishConnection() {
    state.connectionState = ConnectionStatus.CONNECTED
    state.listenerJobs["networkStatus"]?.cancel()
    @Suppress("UNCHECKED_CAST")
    val watcher = NetworkStatusJob(this, scope, null) as suspend (Boolean) -> Unit
    state.listenerJobs["networkStatus"] = scope.launch { networkMonitor.isOnline.collect { watcher(it) } }
}

/** The participants, active speaker and stage layout holders, under the names the stage members' combine reads. */
val CallStateHolder.participantsState: kotlinx.coroutines.flow.Flow<Any?> get() = participantListState
val CallStateHolder.speakersState: kotlinx.coroutines.flow.Flow<Any?> get() = activeSpeakerState
val CallStateHolder.stageState: kotlinx.coroutines.flow.Flow<Any?> get() = stageFlow

/**
 * Combines the stage data into the stage members: the members the stage query holds, with the
 * active speaker's entry first when one speaks.
 */
class StageRequestsCombiner(private val client: MeetingsClient) : suspend (Any?, Any?, Any?, Any?, Any?) -> List<Any?> {
    override suspend fun invoke(participants: Any?, speaker: Any?, stageRequests: Any?, requests: Any?, stage: Any?): List<Any?> {
        val members = (stageRequests as List<*>?).orEmpty()
        val first = members.filter { it is app.meeting.model.RTCPMeetingsMember && it.rtcpUserId == speaker }
        return first + (members - first.toSet())
    }
}

/**
 * The media start's request (StartMediaTask): asks the server to reconnect the [mediaType] stream
 * of [conferenceId] for the WMS session [sessionId], through the app's client.
 */
internal suspend fun MeetingApiCallCoroutine(conferenceId: String, mediaType: MediaType, sessionId: String, startTime: Long?): HttpResult =
    (MeetingsClientImpl.getClient() as MeetingsClientImpl).client!!.repository.holder.reconnectConnection(conferenceId, mediaType, sessionId, startTime)

/** Sets a state holder's value, as the join flows write it (`meetingInfoCached.setValue(...)`). */
fun <T> kotlinx.coroutines.flow.MutableStateFlow<T>.setValue(value: T) {
    this.value = value
}

/**
 * Restarts the session's audio upstream after its dispose (MeetingSessionCoroutine's stream update)
 * and emits its stream statuses until its flow ends, as MediaJoinCollector does for the join.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun kotlinx.coroutines.flow.FlowCollector<Any?>.collectConnectionState(session: CallSession) =
    emitAll(kotlinx.coroutines.flow.callbackFlow(AudioTrackStartSuspendLambda(session, true, ConnectionState.UNDEFINED, null) as suspend kotlinx.coroutines.channels.ProducerScope<Any?>.() -> Unit))

/** The call's details as the conference data load reads them: the state holder (its conferenceId). */
val MeetingsClient.meetingDetails: CallStateHolder get() = state
