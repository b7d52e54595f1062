/*
 * Runs one conference join as a single suspending sequence. It validates the session through the
 * repository on the IO dispatcher and copies the returned session info into the client's shared
 * state. It then wires the up, down and data-channel connections and the stats collector to the
 * client, seeds the token cache, starts a session tracker if none exists yet, and connects with
 * retry. The conference id is the only value sent through the producer scope. Failed validation, a
 * failed connection or a missing conference id each surface as a thrown ApiException, which ends
 * the callbackFlow built in requestJoinToken.
 */
package app.meetings

import app.callback.ContentTypeException as ApiException
import app.meeting.model.AclState as UiPreference
import app.meeting.model.ConnectionStatus as MeetingPhase
import app.meeting.model.GlobalSettings
import app.meeting.model.LayoutMode
import app.meeting.model.RTCPMeetingsConfigurations
import app.meeting.model.RTCPWMSConfiguration
import app.meeting.model.StreamInfo
import app.meetings.AuthTokenManager as TokenCache
import app.meetings.ConnectionState
import app.meetings.EventCategory
import app.meetings.EventLogger
import app.meetings.EventSubCategory as MetricKey
import app.util.TextCompat
import app.metrics.StatsCollector as SessionTracker
import config.ApiConfig
import java.util.ArrayList
import java.util.HashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the inputs of one join request; join writes everything it builds into the client's state,
 * its connections and the token cache, and keeps nothing on this instance.
 */
class JoinConferenceCoroutine(
    private val client: MeetingsClient,
    private val meetingId: String,
    private val callKey: String,
    private val authToken: String,
    private val sessionKey: String?,
    private val joinParams: RTCPWMSConfiguration?,
    private val isVideoCall: Boolean,
) {
    /**
     * Steps run in a fixed order: startup completes before any state is touched, validation must
     * succeed before anything past the INITIATED phase is written, and connectWithRetry runs only
     * after connections, tokens and meeting info are in place. On success the conference id is
     * sent to scope, and the call then suspends until the channel closes.
     */
    suspend fun join(scope: ProducerScope<String>) {
        // The category and sub-category start markers are recorded before startup; the matching
        // sub-category end is recorded only after all state is set up, just before connecting.
        EventLogger.record(EventCategory.VALIDATE_API, MetricKey.CATEGORY_START)
        EventLogger.record(EventCategory.VALIDATE_API, MetricKey.SUB_CATEGORY_START)
        TextCompat.logEvent(ConnectionState.VALIDATE, ConnectionStage.INITIATED)

        // Suspends until client startup completes, so none of the work below starts earlier.
        client.awaitStartup()

        // Set before the validation request, so the phase already shows a join in progress if
        // validation throws.
        client.state.connectionState = MeetingPhase.INITIATED

        // The session request runs on the IO dispatcher, and its response becomes a result whose
        // isSuccess chooses between the error branch and reading value.
        val validateResponse = withContext(Dispatchers.IO) {
            client.repository.createSession(
                meetingId = meetingId,
                callKey = callKey,
                authToken = authToken,
                sessionKey = sessionKey,
            )
        }.toResult()

        // On failure the error is logged under VALIDATE and rethrown with its message and cause;
        // at this point client state holds nothing newer than the INITIATED phase.
        if (!validateResponse.isSuccess) {
            val error = validateResponse.error as RTCPMeetingsClientResult.Error
            TextCompat.logError(ConnectionState.VALIDATE, error)
            throw ApiException(error.message, error.throwable)
        }
        // The cast is unchecked; only the success branch reaches it.
        val callInfo = validateResponse.value as MeetingSessionInfo
        TextCompat.logEvent(ConnectionState.VALIDATE, ConnectionStage.COMPLETED)

        // header and its userId are asserted non-null in the features call, so a session without
        // them throws before any feature state is stored; later uses of header rely on this.
        val header = callInfo.header
        val features = RTCPMeetingsConfigurations(
            header?.userId!!,
            header!!.name,
            callInfo.mode,
            header.address,
            header.count,
            header.flag,
            callInfo.flagB
        )
        // Stored first, and the same object is then given timeOffset, globalSettings and
        // uiPreference; the safe calls on meetingFeatures below act on this instance.
        client.state.meetingFeatures = features
        // Receives the same flagB value that is passed as the last features argument.
        client.state.recordingFlow.value = callInfo.flagB

        // Calculate Time Offset
        val serverTime = callInfo.serverTime

        // Offset is server time minus local time in milliseconds: a server time of 1,000,500 and a
        // local time of 1,000,000 give +500. With no server time the offset keeps whatever value
        // the features object started with.
        if (serverTime != null) {
             val serverTimeMS = serverTime.toLong()
             features.timeOffset = serverTimeMS - System.currentTimeMillis()
        }

        // Mapping Global Settings
        val settingsModel = callInfo.globalSettings
        // Copies all 65 components by position, so the source model and GlobalSettings must keep
        // the same field order; a missing model stores null.
        client.state.meetingFeatures?.globalSettings = if (settingsModel != null) {
            GlobalSettings(
                settingsModel.component1(),
                settingsModel.component2(),
                settingsModel.component3(),
                settingsModel.component4(),
                settingsModel.component5(),
                settingsModel.component6(),
                settingsModel.component7(),
                settingsModel.component8(),
                settingsModel.component9(),
                settingsModel.component10(),
                settingsModel.component11(),
                settingsModel.component12(),
                settingsModel.component13(),
                settingsModel.component14(),
                settingsModel.component15(),
                settingsModel.component16(),
                settingsModel.component17(),
                settingsModel.component18(),
                settingsModel.component19(),
                settingsModel.component20(),
                settingsModel.component21(),
                settingsModel.component22(),
                settingsModel.component23(),
                settingsModel.component24(),
                settingsModel.component25(),
                settingsModel.component26(),
                settingsModel.component27(),
                settingsModel.component28(),
                settingsModel.component29(),
                settingsModel.component30(),
                settingsModel.component31(),
                settingsModel.component32(),
                settingsModel.component33(),
                settingsModel.component34(),
                settingsModel.component35(),
                settingsModel.component36(),
                settingsModel.component37(),
                settingsModel.component38(),
                settingsModel.component39(),
                settingsModel.component40(),
                settingsModel.component41(),
                settingsModel.component42(),
                settingsModel.component43(),
                settingsModel.component44(),
                settingsModel.component45(),
                settingsModel.component46(),
                settingsModel.component47(),
                settingsModel.component48(),
                settingsModel.component49(),
                settingsModel.component50(),
                settingsModel.component51(),
                settingsModel.component52(),
                settingsModel.component53(),
                settingsModel.component54(),
                settingsModel.component55(),
                settingsModel.component56(),
                settingsModel.component57(),
                settingsModel.component58(),
                settingsModel.component59(),
                settingsModel.component60(),
                settingsModel.component61(),
                settingsModel.component62(),
                settingsModel.component63(),
                settingsModel.component64(),
                settingsModel.component65()
            )
        } else null

        // Mapping UI Preferences
        val uiPrefModel = callInfo.uiPreference
        // The same positional copy, here for the 26 components of the UI preference model; a
        // missing model stores null.
        client.state.meetingFeatures?.uiPreference = if (uiPrefModel != null) {
            UiPreference(
                uiPrefModel.component1(),
                uiPrefModel.component2(),
                uiPrefModel.component3(),
                uiPrefModel.component4(),
                uiPrefModel.component5(),
                uiPrefModel.component6(),
                uiPrefModel.component7(),
                uiPrefModel.component8(),
                uiPrefModel.component9(),
                uiPrefModel.component10(),
                uiPrefModel.component11(),
                uiPrefModel.component12(),
                uiPrefModel.component13(),
                uiPrefModel.component14(),
                uiPrefModel.component15(),
                uiPrefModel.component16(),
                uiPrefModel.component17(),
                uiPrefModel.component18(),
                uiPrefModel.component19(),
                uiPrefModel.component20(),
                uiPrefModel.component21(),
                uiPrefModel.component22(),
                uiPrefModel.component23(),
                uiPrefModel.component24(),
                uiPrefModel.component25(),
                uiPrefModel.component26()
            )
        } else null

        val connections = client.connections
        val connectionScope = connections.scope
        // Each supplier wraps client with its own selector number; the main and screen suppliers
        // are cast to () -> Boolean before assignment.
        connections.mainStateFlow = StateSupplier(0, client) as () -> Boolean
        connections.remoteStateFlow = StateSupplier(1, client)
        connections.screenStateFlow = StateSupplier(2, client) as () -> Boolean

        // Initialize Client Stats
        val statsConfig = callInfo.clientStats?.let { stats ->
            CallStatsCollector(
                callId = callInfo.conferenceId!!,
                userId = header.userId,
                timestamp = stats.rate!!,
                statsIntervalMs = stats.maxBufferSize!!,
                commonStatsSettings = StateSupplier(3, client),
                audioStatsSettings = StateSupplier(4, client),
                videoStatsSettings = StateSupplier(5, client),
                extraSettings = StateSupplier(6, client),
                statsAtCallStart = StateSupplier(7, client),
                database = client::getServerTimeInMillis
            )
        }

        // Null when the session has no clientStats. When clientStats is present, conferenceId,
        // rate and maxBufferSize are asserted non-null while the collector is built. The value is
        // passed unchanged to all six stream connections below.
        client.statsConfig = statsConfig

        // Initialize Connections
        val isWsOpen = StateSupplier(8, client)
        // This open check and send supplier are shared by all seven connections built below.
        val sendWs = StateSupplier(9, client)
        // One upstream and one downstream connection is built per stream type (audio, video,
        // screen share), all on the connections scope.
        connections.audioConnection = UpStreamConnection(connectionScope, StreamType.AUDIO, statsConfig, isWsOpen, sendWs)
        connections.videoConnection = UpStreamConnection(connectionScope, StreamType.VIDEO, statsConfig, isWsOpen, sendWs)
        connections.screenConnection = UpStreamConnection(connectionScope, StreamType.SCREEN_SHARE, statsConfig, isWsOpen, sendWs)

        connections.audioDownConnection = DownStreamConnection(connectionScope, StreamType.AUDIO, statsConfig, isWsOpen, sendWs)
        connections.videoDownConnection = DownStreamConnection(connectionScope, StreamType.VIDEO, statsConfig, isWsOpen, sendWs)
        connections.screenDownConnection = DownStreamConnection(connectionScope, StreamType.SCREEN_SHARE, statsConfig, isWsOpen, sendWs)

        // The data channel is the only connection built without the stats collector.
        connections.dataChannel = DataChannelConnection(connectionScope, isWsOpen, sendWs)

        // Initialize Tokens
        val refreshedToken = callInfo.refreshToken!!
        // Kept as a function reference, so the token cache calls back into the client when it
        // refreshes.
        val refreshTokenApi = client::getRefreshToken
        val userId = header.userId!!
        // sandbox is false while the call key and access token are written, and true from the
        // refresh token write onward.
        TokenCache.sandbox = false
        // An empty callKey leaves any call key already stored for this user in place.
        if (callKey.isNotEmpty()) {
            TokenCache.callKeys[userId] = callKey
        }
        // The refreshed token is stored as both the access and the refresh token for this user,
        // and the user's expiry is cleared to null.
        TokenCache.accessTokens[userId] = refreshedToken
        TokenCache.sandbox = true
        TokenCache.refreshTokens[userId] = refreshedToken
        TokenCache.expiryTimes[userId] = null
        TokenCache.clientId = ""
        TokenCache.clientSecret = ""
        TokenCache.redirectUri = ""
        // Later refreshes use the refresh_token grant through refreshTokenApi.
        TokenCache.grantType = "refresh_token"
        TokenCache.refreshTokenApi = refreshTokenApi

        // callId is the value checked again after connecting; clientId takes the client access
        // token and ownerName the session id.
        client.state.callId = callInfo.conferenceId
        client.state.clientId = callInfo.clientAccessToken
        client.state.ownerName = callInfo.sessionId
        client.state.rtcpCsrfToken = callInfo.rtcpCsrfToken

        if (joinParams != null) {
            // The first five components come from the caller, and the sixth is forced to false;
            // without joinParams the client's existing configuration is kept.
            client.wmsConfiguration = RTCPWMSConfiguration(
                joinParams.component1(),
                joinParams.component2(),
                joinParams.component3(),
                joinParams.component4(),
                joinParams.component5(),
                false
            )
        } else {
            Unit
        }

        // Grid layout only when both global settings allow it
        val globalSettings = client.state.meetingFeatures?.globalSettings
        // Example: component15 and component51 both true give GRID; either one false, or no global
        // settings at all, gives STAGE.
        val initialRole = if (globalSettings != null && globalSettings.component15() && globalSettings.component51()) {
            LayoutMode.GRID
        } else LayoutMode.STAGE

        client.state.roleState.value = initialRole

        // Call State Update
        val conference = callInfo.conference
        // Missing strings become "" and a missing start time becomes 0L.
        client.state.meetingInfo = StreamInfo(
            header.userId ?: "",
            callKey,
            callInfo.wssUrl ?: "",
            refreshedToken,
            header.name,
            conference?.title ?: "",
            conference?.startTime ?: 0L,
            callInfo.time,
            callInfo.subDomain,
            callInfo.wmsDomain,
            callInfo.wmsSubDomain,
            callInfo.rtcpCsrfToken,
            callInfo.conferenceId,
            callInfo.chatId,
            callInfo.eventChatId,
            conference?.type,
        )

        connections.audioStateFlow = StateSupplier(10, client)

        // Each stats batch is sent together with this join's callInfo; the safe call does nothing
        // when no collector was built.
        client.statsConfig?.statsSink = { client.sendStats(it, callInfo) }

        // Analytics session tracking
        val analyticsSessionId = callInfo.sessionId
        // Without a session id no tracker is created, and the HTTP config keeps its previous
        // session id.
        if (analyticsSessionId != null) {
            (client.repository.httpConfig as ApiConfig).sessionId = analyticsSessionId
            // A tracker is built only once per TextCompat. Later joins only update the session id on
            // the HTTP config.
            if (TextCompat.sessionTracker == null) {
                val ioDispatcher = Dispatchers.IO
                // The tracker's dispatcher runs at most one task at a time on the IO pool, while
                // its scope uses a SupervisorJob so that one failing child does not cancel the
                // others.
                val trackerDispatcher = ioDispatcher.limitedParallelism(1)
                val trackerScope = CoroutineScope(ioDispatcher + SupervisorJob())
                // The tracker times stages by the server clock, names this session in its log, sends
                // the log through the client-log API and reports a connection still INITIATED after
                // the call timeout as timed out.
                val tracker = SessionTracker(client::getServerTimeInMillis, trackerDispatcher, trackerScope, analyticsSessionId, client.state.callTimeoutMs, client.repository)
                // Any job already set on the new tracker is cancelled before the processing loop
                // is launched and stored in its place.
                tracker.job?.cancel()
                tracker.job = trackerScope.launch(ioDispatcher) { tracker.processEvents() }
                // Stored on TextCompat, so later joins find it non-null and reuse it.
                TextCompat.sessionTracker = tracker
            }
        }

        EventLogger.record(
            EventCategory.VALIDATE_API,
            MetricKey.SUB_CATEGORY_END,
        )

        // Connecting runs on the IO dispatcher, using the client's own retry.
        val connectResult = withContext(Dispatchers.IO) { client.connectWithRetry() }
        if (connectResult.isSuccess) {
            // finishConnection runs before callId is read, so a null id throws even after a
            // successful connection.
            client.finishConnection()

            // Final check on conferenceId
            val conferenceId = client.state.callId
                ?: throw ApiException("Conference id is missing!", null)
            // trySend does not suspend; if the channel is already closed, the id is dropped.
            scope.trySend(conferenceId)
        }
        if (!connectResult.isSuccess) {
            val error = connectResult.error as RTCPMeetingsClientResult.Error
            // This path uses the whole error's toString as the message and attaches no cause.
            throw ApiException(error.toString(), null)
        }

        // Keeps the producer open until the collector closes it; in requestJoinToken, first() does
        // so as soon as the id arrives.
        scope.awaitClose()
    }
}

/**
 * The join of MeetingsClientImpl.createToken: validates [userId] with the call key ([roomId]), the
 * client OTP ([callKey]) and the access key, joins the conference on the wrapper's client (made for
 * [config_]'s app on first use) and gives the conference id.
 */
internal suspend fun requestJoinToken(
    client: MeetingsClientImpl,
    config_: app.meeting.model.RTCPMeetingsRemoteConfigs,
    userId: String,
    roomId: String,
    callKey: String,
    accessKey: String,
    options: RTCPWMSConfiguration?,
): String {
    // The wrapper's client is created and cached on first use, and reused on later calls.
    val meetingsClient = client.client ?: MeetingsClient(config_.appName, config_.bundleId).also { client.client = it }
    return callbackFlow {
        // Arguments go in by position: userId fills meetingId, roomId fills callKey, callKey fills
        // authToken and accessKey fills sessionKey; isVideoCall is always true here.
        JoinConferenceCoroutine(meetingsClient, userId, roomId, callKey, accessKey, options, true).join(this)
    }.first()
}
