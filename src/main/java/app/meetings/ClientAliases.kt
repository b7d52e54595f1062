package app.meetings

import app.meeting.model.RTCPMeetingsConfigurations
import app.cash.sqldelight.db.SqlPreparedStatement
import app.state.DatabaseWrapper
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import meeting.api.MeetingApiClient

// Other names the meetings SDK's tasks read the client's and the call state's parts by.

/** The call state of this client. */
val MeetingsClient.session: CallStateHolder get() = state

/** The configuration the call was joined with (its user id among them). */
val CallStateHolder.configurations: RTCPMeetingsConfigurations? get() = callInfo

/** The conference id, which the join stores as the call id. */
val CallStateHolder.conferenceId: String? get() = callId

/** The conference id under the names the member and candidate tasks read it by. */
val CallStateHolder.sessionId: String? get() = conferenceId
val CallStateHolder.sessionKey: String? get() = conferenceId
val CallStateHolder.meetingId: String? get() = conferenceId

/** Runs a compiled coroutine body (a SuspendLambda taking the scope) in [context], as withContext runs a suspend block. */
suspend fun withContext(context: CoroutineContext, block: Function2<CoroutineScope, Nothing, Any?>): Any? =
    kotlinx.coroutines.withContext(context, block as suspend CoroutineScope.() -> Any?)

/** Sends the answer's ICE candidates of [updatedBy] for conference [sessionId] (upstream when [localDescriptionSet]). */
suspend fun MeetingApiClient.fetchWithParams(sessionId: String, updatedBy: MediaType, iceCandidates: Any?, localDescriptionSet: Boolean, reconnection: Boolean, category: Long?) =
    sendConferenceIceCandidates(sessionId, updatedBy, iceCandidates as List<String>, localDescriptionSet, reconnection, category)

// The upstream connection's parts under the names its reconnect task reads them by: the candidates
// callback, the signalling check, the media kind and the dispatcher of its retry job.
val UpStreamConnection.onIceCandidates get() = statsReporter as ((List<String>, Boolean, ConnectionState) -> Unit)?
val UpStreamConnection.stateSupplier get() = stateProvider
val UpStreamConnection.mediaKind get() = mediaConnectionMode
val UpStreamConnection.errorEvents get() = retryDispatcher

/** The reconnect loop as the compiled reconnect task builds it (with an unused continuation). */
fun UpstreamReconnectCoroutine(upstream: UpStreamConnection, wmsConnected: Any?, continuation: Nothing?) =
    UpstreamReconnectCoroutine(upstream, wmsConnected as StateSupplier)

/** Launches the upstream's reconnect loop in [context]. */
fun CoroutineScope.launch(context: CoroutineContext, block: UpstreamReconnectCoroutine): Job =
    launch(context) { with(block) { run() } }

/** The ring log's database (the one its insert transaction runs on). */
val RtcpMeetingsClient.database get() = tokenDao

/** Notifies the tables that a merged table lambda names. */
fun DatabaseWrapper.notifyQueries(identifier: Int, tables: MultiActionLambda) = notifyQueries(identifier) { emit -> tables(emit) }

/** Binds a member update over all users but [userIds]: the new value, the conference, then the excluded ids. */
fun MemberUpdateBinder(enabled: Boolean, confId: String, userIds: List<String>, variant: Int): SqlPreparedStatement.() -> Unit = {
    bindBoolean(0, enabled)
    bindString(1, confId)
    userIds.forEachIndexed { index, userId -> bindString(index + 2, userId) }
}

/** The table callbacks of the member updates: both tell the member table's listeners. */
fun MemberTableCallback(variant: Int): ((String) -> Unit) -> Unit = { emit -> emit("MeetingsMemberEntity") }
fun QueryTableCallback(variant: Int): ((String) -> Unit) -> Unit = { emit -> emit("MeetingsMemberEntity") }

/** The client's REST and signalling clients under the names its media and request tasks use. */
val MeetingsClient.mediaService get() = repository
val MeetingsClient.jsonApi get() = api
val CallStateHolder.confId: String? get() = conferenceId

/** The call's status notice (shown for two seconds, then cleared). */
val CallStateHolder.statusFlow get() = notificationState as kotlinx.coroutines.flow.MutableStateFlow<app.status.StatusMessage?>

/** The member table's DAO, as the member search reads it. */
val RtcpMeetingsClient.memberDao get() = conferenceDao

/** The member store the ring timeout writes to, and how long a ring lasts. */
val MeetingsClient.participantRepository get() = api
val CallStateHolder.timeoutMillis: Long get() = callTimeoutMs
