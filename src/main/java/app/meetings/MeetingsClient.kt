/*
 * Runs one meeting on the client side. The constructor builds a call session, a local store
 * client, an HTTP repository and a shared state holder, and every later call is keyed by the
 * conference id that state holds. User calls such as leave, end, layout switch and media toggles
 * check state first. They then run the repository request on the IO dispatcher, map the reply into
 * an RTCPMeetingsClientResult and log the action's start, error or completion. Bandwidth and
 * restriction notices update state flows the UI reads, and can restart streams through
 * scheduleJob, which keeps one job per stream key. Leaving or ending cancels the listener and
 * stream jobs and then calls dispose, which clears the cache and releases media.
 */
package app.meetings

import app.util.TextCompat as MeetingEventLogger
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.belrobex.tv.BelrobexTvApplication
import com.zoho.rtcp_core.connection.WebRtc
import config.ApiConfig
import app.zennonix.device.DeviceInfoRepository
import app.environment.AppEnvironmentManager
import app.callback.ContentTypeException as ClientException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import app.meeting.model.PrimaryAdminAssignedNotifierData
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.RemovedMemberNotifierData
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import mapper.ConferenceMapper
import app.meeting.model.BandwidthNotifierData as BandwidthAlert
import app.meeting.model.BandwidthOperation as BandwidthAlertType
import app.meetings.ConferenceLayoutConfig as BandwidthNotification
import model.ConferenceStatus
import app.meeting.model.EnableAudioRestrictedNotifierData
import app.meeting.model.MeetingDetails
import app.meeting.model.MeetingEndReason as MeetingEndScope
import model.MeetingEvent
import app.meeting.model.MeetingConfig
import app.meeting.model.LayoutMode as MeetingLayout
import app.meeting.model.ConnectionStatus as MeetingState
import app.meeting.model.MediaType as ParticipantStatus
import app.meeting.model.RestrictionScope as ScopeKind
import meeting.api.MeetingApiClient
import participants.ParticipantMapper
import app.meetings.ConnectionStage as EventStage
import app.meetings.ConnectionState as MeetingAction
import app.meetings.Other as EventData
import app.meetings.HttpResult as ApiResponse
import app.meetings.GetParticipantsDetailsResponse as ParticipantsResponse
import app.meetings.ParticipantInfo
import app.meetings.MeetingsRepositoryFlows as ResponseMapper
import app.meetings.EventCategory as ApiCategory
import app.meetings.EventSubCategory as TrackPoint
import app.meetings.EventLogger as PerformanceTracker
import websocket.RTCPWebSocket
import io.ktor.client.statement.bodyAsText
import io.ktor.http.isSuccess
import io.ktor.client.request.url
import kotlin.coroutines.EmptyCoroutineContext
import app.holder.TaggedWrapper
import kotlinx.coroutines.coroutineScope
import app.meeting.model.VideoCaptureSpec as MediaInfo
import app.meeting.model.ParticipantRole

/**
 * RTCP Meetings client implementation.
 */
class MeetingsClient constructor(appName: String, packageName: String) {
    /** The same WMS configuration, under the name the session's requests and teardown read it by. */
    var meetingInfo: app.meeting.model.RTCPWMSConfiguration?
        get() = wmsConfiguration
        set(value) { wmsConfiguration = value }
    /**
     * Stays null until something outside this class assigns it. dispose and onPermissionsChanged
     * call stopAll on it only through a null-checked call.
     */
    var webSocket: CallStatsCollector? = null
    /** The WMS session's configuration, meetingInfo under the name JoinConferenceCoroutine sets it by; the register callback reads it as configuration. */
    var wmsConfiguration: app.meeting.model.RTCPWMSConfiguration? = null
    /**
     * The getter reads wmsConfiguration on every access, so it follows later assignments to either
     * meetingInfo or wmsConfiguration instead of keeping the first value.
     */
    val configuration get() = wmsConfiguration

    /** The host, co-host and removal notices the app hears; the WMS event handlers set them. */
    val assignedAsHostNotifier = MutableStateFlow<PrimaryAdminAssignedNotifierData?>(null)
    /**
     * The handlers set this to null or to the latest notice. A collector sees only the current
     * value, so two quick notices can show as one.
     */
    val coHostNotifier = MutableStateFlow<SecondaryAdminAssignedRemovedNotifierData?>(null)
    val removedMemberNotifier = MutableStateFlow<RemovedMemberNotifierData?>(null)

    /**
     * The scope is built in init on the IO dispatcher with a SupervisorJob. Because of that, one
     * failed launched job (a stream restart or a stats stop) does not cancel the other jobs
     * started on this scope.
     */
    @JvmField val scope: CoroutineScope
    /**
     * The shared holder nearly every method reads and writes: conference id, meeting state, job
     * maps and the flows the UI collects.
     */
    @JvmField val state: CallStateHolder
    /**
     * Local store client: participants, media status, conference details and the clear calls used
     * by clearCachedData.
     */
    @JvmField val api: RtcpMeetingsClient
    /**
     * HTTP side. The private extension functions at the end of the file build each request on it.
     */
    @JvmField val repository: MeetingApiClient
    /**
     * Media and connection session. It restarts streams, mutes tracks, forces relay and is
     * released in dispose.
     */
    @JvmField val rtcManager: CallSession
    /**
     * Its network callback is registered from init on the IO dispatcher and unregistered in
     * dispose.
     */
    @JvmField val networkMonitor: DeviceInfoRepository

    /** The call session and the state under the names the start and join flows use. */
    val wmsManager: CallSession get() = rtcManager
    val callStateHolder: CallStateHolder get() = state

    init {
        // Built from the app name, the OS release and the device model. It is handed to ApiConfig
        // for every request and logged once when init ends.
        val userAgent = "$appName(Android ${Build.VERSION.RELEASE};${Build.MODEL})/RTCPClient/3.0.0-beta1/RTCPCore/2.1.0-beta5"
        // Dispatchers.IO keeps the launched work off the main thread. SupervisorJob keeps one
        // failing child from cancelling the others.
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
        state = CallStateHolder()
        // The lambdas read the meeting clock on each call, so these clients see the server time
        // once a conference is known rather than the device clock present here.
        api = RtcpMeetingsClient(StringEvent(), { getMeetingTime() })
        // state::getClientAccessToken is bound to this state instance, so each request reads
        // whatever token the state holds at that moment, including one refreshed later.
        repository = MeetingApiClient(ApiConfig(userAgent, packageName, { getMeetingTime() }, state::getClientAccessToken))
        rtcManager = CallSession(scope, { getMeetingTime() })
        // The repository is created here but not registered until the launched block below runs.
        networkMonitor = DeviceInfoRepository(5)
        // Permission flags reported by the call session go straight into onPermissionsChanged.
        // That method updates the conference permission state and may stop stats collection.
        rtcManager.onStateChanged = { flags -> onPermissionsChanged(flags) }
        // register runs on the IO dispatcher, so the constructor returns before registration
        // finishes, and dispose can in principle run before it.
        scope.launch(Dispatchers.IO) {
            networkMonitor.register()
        }
        BaseMeetingsClient.logger?.logD("UserAgent", userAgent)
    }

    /** The participant fetch, as the conference's start and offer handlers call it. */
    internal suspend fun fetchParticipants() = getDetails()

    /**
     * Fetch the participant details, mark waiting-room participants and store them locally.
     */
    private suspend fun getDetails(): RTCPMeetingsClientResult<Unit> {
        // The matching end mark below is recorded only when the response succeeded, so a failed
        // fetch leaves just the start mark.
        PerformanceTracker.track(ApiCategory.PARTICIPANT_DETAILS_API, TrackPoint.SUB_CATEGORY_START, null)
        // The conference id must already be set. A null here throws NullPointerException out of
        // this suspend call, since nothing in this method catches it.
        val conferenceId = state.conferenceId!!
        val response = withContext(Dispatchers.IO) { repository.getParticipantDetails(conferenceId) }
        if (response.isSuccessful()) {
            // A null body skips decoding, the waiting-room update and storing, but the method
            // still returns the mapped result at the bottom.
            val body = response.body as ParticipantsResponse?
            if (body != null) {
                // Each element is decoded twice if needed. An element whose text is a JSON string
                // holding an object is first unwrapped to the inner text. An element that is
                // already an object fails the String decode, and its raw text is used instead.
                val participants = body.participants?.map { element ->
                    val json = ResponseMapper.json
                    // Entries may arrive as JSON-encoded strings; fall back to the raw element text.
                    val text = try {
                        json.decodeFromString(String.serializer(), element.toString())
                    } catch (e: Exception) {
                        element.toString()
                    }
                    // A failure in this second decode is not caught here and ends the whole fetch
                    // with that exception.
                    json.decodeFromString(ParticipantInfo.serializer(), text)
                }
                if (participants != null) {
                    // Example: with the waiting room enabled, a participant with status 0 and
                    // isAdmitted false is collected, while status 1 or an admitted one is skipped.
                    // With no conference loaded the list is empty, but the update below still runs
                    // with that empty list.
                    val waitingIds = participants.filter { participant ->
                        val conference = state.conference
                        conference != null && conference.isWaitingRoomEnabled() &&
                            participant.status == 0 && !participant.isAdmitted
                    }.map { it.participantId }
                    // The conference id is read again instead of reusing the first value, so each
                    // store call uses whatever id state holds at that point.
                    val waitingConferenceId = state.conferenceId!!
                    val status = ParticipantStatus.YET_TO_JOIN_WAITING_ROOM
                    val ids = waitingIds.toMutableList()
                    withContext(Dispatchers.IO) {
                        api.updateParticipantStatus(ids, waitingConferenceId, status)
                    }
                }
                val currentConferenceId = state.conferenceId!!
                // A missing participants array still saves an empty list for this conference.
                val entities = if (participants == null) {
                    emptyList()
                } else {
                    // A null from the mapper is treated the same as an empty result.
                    ParticipantMapper.toEntities(participants) ?: emptyList()
                }
                withContext(Dispatchers.IO) { api.saveParticipants(currentConferenceId, entities) }
            }
            PerformanceTracker.track(ApiCategory.PARTICIPANT_DETAILS_API, TrackPoint.SUB_CATEGORY_END, null)
        }
        // The Unit result carries the response's own error, code and headers, so a failed fetch
        // reaches the caller as the repository reported it.
        return ResponseMapper.map(ApiResponse(Unit, response.error, response.code, response.headers))
    }

    /**
     * React to a change of the conference level video restriction.
     */
    private suspend fun onConferenceVideoRestrictionChanged(allowed: Boolean, permissions: Int?) {
        // The flags are applied before isVideoRestricted is read below, so the checks see the
        // permissions this notice brought.
        if (permissions != null) {
            state.conference?.permissionState?.update(permissions)
        }
        // When video is disallowed and the conference now reports it restricted, the video
        // publisher and sender are stopped and forced relay media is reset. Any error from
        // stopping is wrapped into a result that is dropped, so the reset still happens.
        if (!allowed) {
            val conference = state.conference
            if (conference != null && conference.isVideoRestricted()) {
                runCatching {
                    rtcManager.videoPublisher?.stop(MeetingAction.UNDEFINED, false)
                    rtcManager.videoSender?.stop(MeetingAction.UNDEFINED)
                }.toClientResult()
                state.forcedRelayMedia = HashMap()
                return
            }
        }
        // Disallowed but not restricted at conference level: nothing more to do.
        if (!allowed) {
            return
        }
        // Allowed by the notice while the conference still reports a restriction: the restart is
        // skipped.
        val conference = state.conference
        if (conference != null && conference.isVideoRestricted()) {
            return
        }
        // This point is reached only when video is allowed and not restricted. The event is
        // emitted first, then the video stream is restarted through scheduleJob.
        state.events.emit(MeetingEvent.OnDisableEarpieceAfterVideoRestrictionLift)
        scheduleJob(state.videoStreamId)
    }

    /**
     * React to a change of the "enable video" restriction.
     */
    private suspend fun onEnableVideoRestrictionChanged(allowed: Boolean, permissions: Int?) {
        // As in the conference-level handler, permissions are updated first so
        // isEnableVideoRestricted reflects this notice.
        if (permissions != null) {
            state.conference?.permissionState?.update(permissions)
        }
        if (!allowed) {
            val conference = state.conference
            if (conference != null && conference.isEnableVideoRestricted()) {
                // The alert is raised before video is turned off. updateVideoStatus(false) passes
                // its own restriction check, because that check only blocks enabling.
                state.setRestrictionAlertShown(true)
                state.mutableVideoRestrictedAlert.value = true
                if (rtcManager.isVideoActive()) {
                    updateVideoStatus(false)
                }
                return
            }
        }
        // Lifting the restriction only hides an alert that is showing. It does not turn video back
        // on.
        if (allowed) {
            val conference = state.conference
            if ((conference == null || !conference.isEnableVideoRestricted()) && state.videoRestrictedAlert.value) {
                state.mutableVideoRestrictedAlert.value = false
            }
        }
    }

    /**
     * This is a plain function called from the session's state callback, so the stats stop is
     * launched on the client scope instead of run inline.
     */
    private fun onPermissionsChanged(permissions: Int?) {
        if (permissions != null) {
            state.conference?.permissionState?.update(permissions)
        }
        // Nothing is stopped unless the socket is enabled and a conference is loaded.
        if (state.isSocketEnabled.value) {
            val conference = state.conference
            if (conference != null) {
                val latest = conference.permissionEvents.replayCache.lastOrNull()
                // Bit 10 of the latest permission flags.
                val flag = latest?.let { (it shr 10) and 1 }
                // Example: a latest value of 1024 has bit 10 set and keeps stats running. A value
                // of 0, or no replayed permission event at all, launches stopAll.
                if (flag == null || flag != 1) {
                    scope.launch(Dispatchers.IO) {
                        webSocket?.stopAll()
                    }
                }
            }
        }
    }

    /**
     * Cancel a job.
     *
     * @param key the key of the job to cancel
     */
    internal fun cancelJob(key: String) {
        // Works on state.jobs, a different map from the streamJobs that scheduleJob fills. The
        // entry is removed after cancelling so the key can be reused, and an unknown key does
        // nothing.
        if (state.jobs.containsKey(key)) {
            state.jobs[key]?.cancel()
            state.jobs.remove(key)
        }
    }

    private fun notifyStreamAdded(streamId: String, action: MeetingAction, participantIds: List<String>) {
        // runCatching covers only starting the coroutine. The session call runs later on the IO
        // dispatcher, and its failure goes to the scope, where the SupervisorJob keeps the other
        // jobs running.
        runCatching {
            scope.launch(Dispatchers.IO) {
                rtcManager.addParticipants(streamId, action, participantIds)
            }
        }.toClientResult()
    }

    private fun notifyAction(action: MeetingAction) {
        // Same launch pattern as notifyStreamAdded. The bandwidth alerts use this as their
        // acknowledge callback.
        runCatching {
            scope.launch(Dispatchers.IO) {
                rtcManager.refreshMedia(action)
            }
        }.toClientResult()
    }

    private fun handleBandwidthNotification(notification: BandwidthNotification) {
        // Every notice is logged at the intermediate stage with its action name before being
        // handled. Recovery and forced relay log a second acknowledgement event.
        val stage = EventStage.INTERMEDIATE
        val actionCode = notification.actionCode
        MeetingEventLogger.logEvent(
            MeetingAction.BANDWIDTH_NOTIFICATION,
            stage,
            EventData(BandwidthNotification.actionName(actionCode)),
            timestamp = state.elapsedTime()
        )
        val videoStreamId = state.videoStreamId
        val bandwidthAlert = state.bandwidthAlert
        // The notice is chosen by action name string. A name not listed here matches no branch and
        // only the first log entry is written.
        when (BandwidthNotification.actionName(actionCode)) {
            "recovery" -> {
                // Example: with video not paused and mute states (true, false), one side is
                // unmuted, so the restart is considered. It still needs a video sender that is not
                // paused.
                if (!rtcManager.isVideoPaused() &&
                    (!rtcManager.videoMuteStates.first || !rtcManager.videoMuteStates.second)
                ) {
                    val sender = rtcManager.videoSender
                    if (sender != null && !sender.isPaused()) {
                        scheduleJob(videoStreamId)
                    }
                }
                // Each alert carries two callbacks. The first sends the acknowledgement through
                // notifyAction, the second clears the alert flow so the UI hides it.
                bandwidthAlert.value = BandwidthAlert(
                    BandwidthAlertType.RECOVERED,
                    { notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT) },
                    { bandwidthAlert.value = null }
                )
                MeetingEventLogger.logEvent(
                    MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT,
                    stage,
                    EventData(BandwidthNotification.actionName(actionCode)),
                    timestamp = state.elapsedTime()
                )
                // Only recovery clears the stored bandwidth notification. The other branches leave
                // it as it was.
                state.bandwidthNotification = null
            }
            "grid" -> {
                val settings = state.conference?.settings
                // A grid suggestion needs both layout control and grid allowed in the conference
                // settings. The stage suggestion below needs only layout control.
                if (settings != null && settings.layoutControlEnabled && settings.gridAllowed) {
                    bandwidthAlert.value = BandwidthAlert(
                        BandwidthAlertType.SWITCH_TO_GRID,
                        { notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT) },
                        { bandwidthAlert.value = null }
                    )
                }
            }
            "mixed" -> {
            }
            "stage" -> {
                val settings = state.conference?.settings
                if (settings != null && settings.layoutControlEnabled) {
                    bandwidthAlert.value = BandwidthAlert(
                        BandwidthAlertType.SWITCH_TO_STAGE,
                        { notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT) },
                        { bandwidthAlert.value = null }
                    )
                }
            }
            "audioonlymode" -> {
                bandwidthAlert.value = BandwidthAlert(
                    BandwidthAlertType.RESTRICT_INCOMING_VIDEO,
                    { notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT) },
                    { bandwidthAlert.value = null }
                )
            }
            "videomute" -> {
                bandwidthAlert.value = BandwidthAlert(
                    BandwidthAlertType.DISABLE_VIDEO,
                    { notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT) },
                    { bandwidthAlert.value = null }
                )
            }
            "forcefulrelayconnection" -> {
                // Relay is forced once per media kind. A repeat notice for a kind already forced
                // skips both the force and the stream restart, but is still acknowledged below.
                val mediaType = notification.mediaType
                if (mediaType == "audio") {
                    val kind = MediaKind.AUDIO
                    if (!rtcManager.isRelayForced(kind)) {
                        rtcManager.forceRelay(kind)
                        scheduleJob(state.audioStreamId)
                    }
                } else if (mediaType == "video") {
                    val kind = MediaKind.VIDEO
                    if (!rtcManager.isRelayForced(kind)) {
                        rtcManager.forceRelay(kind)
                        scheduleJob(videoStreamId)
                    }
                }
                // notifyAction already launches its own coroutine, so this outer launch only adds
                // one more asynchronous hop before the acknowledgement is sent.
                scope.launch(Dispatchers.IO) {
                    notifyAction(MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT)
                }
                MeetingEventLogger.logEvent(
                    MeetingAction.BANDWIDTH_NOTIFICATION_ACKNOWLEDGEMENT,
                    stage,
                    EventData(BandwidthNotification.actionName(actionCode)),
                    timestamp = state.elapsedTime()
                )
            }
        }
    }

    private fun notifyStreamRemoved(streamId: String, action: MeetingAction, participantIds: List<String>) {
        runCatching {
            scope.launch(Dispatchers.IO) {
                rtcManager.removeParticipants(streamId, action, participantIds)
            }
        }.toClientResult()
    }

    suspend fun leaveMeeting(): RTCPMeetingsClientResult<Unit> {
        // Calling leave before a meeting starts, or a second time, returns this error result
        // without touching the server.
        if (state.meetingState == MeetingState.NONE) {
            val error = ClientException("Meeting not yet started!", null)
            return RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, error.message?.trim(), null, error))
        }
        // State is set to NONE before any suspension, so a concurrent leave or end that checks
        // state gets the not-started error.
        state.meetingState = MeetingState.NONE
        state.meetingEndScope.value = MeetingEndScope.ENDED_FOR_YOU
        state.listenerJobs.values.forEach { it.cancel() }
        state.streamJobs.values.forEach { it.cancel() }
        // The id is read before dispose, which hands the configuration to onDispose. An absent
        // configuration sends an empty string.
        val leaveId = meetingInfo?.id ?: ""
        // The dispose result is not checked. Local teardown happens before the leave request and
        // does not stop it.
        dispose(false)
        MeetingEventLogger.logEvent(MeetingAction.LEAVE_MEETING, EventStage.INITIATED)
        val conferenceId = state.conferenceId!!
        // The start time is taken from the logger entry just written, and the request carries it.
        val startTime = MeetingEventLogger.startTime(MeetingAction.LEAVE_MEETING)
        val response = withContext(Dispatchers.IO) {
            repository.leaveMeeting(conferenceId, null, leaveId, startTime)
        }
        val result = ResponseMapper.map<Unit>(response)
        if (!result.isSuccess()) {
            // The error is cast from the failed result so the logger gets the structured error.
            MeetingEventLogger.logError(MeetingAction.LEAVE_MEETING, result.errorOrNull() as RTCPMeetingsClientResult.Error)
        }
        if (result.isSuccess()) {
            MeetingEventLogger.logEvent(MeetingAction.LEAVE_MEETING, EventStage.COMPLETED)
        }
        // Logs are flushed and the session cleared whether or not the server accepted the leave,
        // so the next join builds a new MeetingsClient.
        MeetingEventLogger.flush()
        runBlocking { BaseMeetingsClient.session.clear() }
        return result
    }

    /**
     * Get the first combined meeting details, or null when nothing is cached.
     */
    suspend fun getMeetingDetails(): RTCPMeetingsClientResult<MeetingDetails?> =
        runCatching {
            // A failure to build the flow, such as no conference id, becomes a successful null
            // result instead of an error. first waits for the first combined value, which needs a
            // value from both the cached state and the connection status.
            val details = buildMeetingResult().getOrNull() ?: return@runCatching null
            details.first()
        }.toClientResult()

    /** The compiled-form name of [getMeetingInfo] (StopContinuation resumes it). */
    suspend fun fetchMeetingInfo(): RTCPMeetingsClientResult<*> = getMeetingInfo()

    /**
     * get conference details
     */
    suspend fun getMeetingInfo(): RTCPMeetingsClientResult<*> {
        try {
            val conferenceId = state.conferenceId!!
            // The conference id must be set. A null throws here and is turned into a failure
            // result by the catch below.
            val response = withContext(Dispatchers.IO) { repository.getConference(conferenceId, "") }
            val result = ResponseMapper.map<Any?>(response)
            if (!result.isSuccess()) {
                return result
            }
            // A successful body of any other type throws ClassCastException, which the catch turns
            // into a failure result.
            val conference = result.getOrNull() as ConferenceResponse
            val rooms = conference.rooms
            if (rooms != null && rooms.isNotEmpty()) {
                // Rooms are reset and set up only when the response lists at least one. Each
                // room's restarts go through scheduleJob keyed by the room id.
                state.roomState.value = state.roomStore.reset()
                withContext(Dispatchers.IO) {
                    rtcManager.setupRooms(rooms, { state.conferenceId }, { getMeetingTime() }, { roomId -> scheduleJob(roomId) })
                }
            }
            val details = ConferenceMapper.toConferenceDetails(conference)
            val active = conference.isActive
            // Details are stored in state and in the local store only for an active conference. A
            // not-started or ended conference still returns its status.
            if (active) {
                state.updateConferenceDetails(details)
                api.conferenceDetails.value = details
            }
            // Not started takes precedence over active. Example: a response with isNotStarted
            // false and isActive false yields ENDED.
            return result.withStatus(
                if (conference.isNotStarted) {
                    ConferenceStatus.NOT_STARTED
                } else if (active) {
                    ConferenceStatus.ACTIVE
                } else {
                    ConferenceStatus.ENDED
                }
            )
        } catch (e: Throwable) {
            return Result.failure<Any?>(e).toClientResult()
        }
    }

    suspend fun switchLayout(): RTCPMeetingsClientResult<Unit> {
        // Only STAGE switches to GRID. Any other current layout, including GRID, asks for STAGE.
        val layout = if (state.layout.value === MeetingLayout.STAGE) {
            MeetingLayout.GRID
        } else {
            MeetingLayout.STAGE
        }
        MeetingEventLogger.logEvent(MeetingAction.SWITCH_LAYOUT, EventStage.INITIATED, EventData(layout.name))
        // The conference id must be set. A null throws NullPointerException out of this call,
        // since it is not wrapped.
        val conferenceId = state.conferenceId!!
        val startTime = MeetingEventLogger.startTime(MeetingAction.SWITCH_LAYOUT)
        val response = withContext(Dispatchers.IO) {
            repository.switchLayout(conferenceId, layout, startTime)
        }
        val result = ResponseMapper.map<Unit>(response)
        if (result.isSuccess()) {
            // The local layout changes only after the server accepts it. On failure the UI keeps
            // the old layout.
            state.mutableLayout.value = layout
        }
        if (!result.isSuccess()) {
            MeetingEventLogger.logError(MeetingAction.SWITCH_LAYOUT, result.errorOrNull() as RTCPMeetingsClientResult.Error)
        }
        return result
    }

    /**
     *  video track create
     */
    suspend fun createVideoTrack(request: MediaInfo): RTCPMeetingsClientResult<*> {
        try {
            val conference = state.conference
            // The restriction check throws inside the try, so the caller gets a failure result and
            // no track is created.
            if (conference != null && conference.isVideoRestricted()) {
                throw ClientException("Cannot create video track as video has been restricted at conference level.", null)
            }
            // The created flag is reset before connecting, so observers do not treat a previous
            // track as the new one.
            state.videoTrackCreated.value = false
            val settings = state.conference?.settings
            // A missing settings object counts as video not enabled at conference level.
            val videoEnabledAtConference = settings != null && settings.videoEnabledAtConference
            return this.rtcManager.connectStream(
                data = request,
                onSession = {},
                onCreation = {},
                isVideoEnabledAtConference = videoEnabledAtConference
            )
        } catch (e: Throwable) {
            return Result.failure<Any?>(e).toClientResult()
        }
    }

    suspend fun handleParticipantRole(type: MediaType): RTCPMeetingsClientResult<Unit> =
        runCatching {
            // Without a conference id this returns a successful result and does nothing.
            val conferenceId = state.conferenceId ?: return@runCatching
            // Branches on the ordinal, 0 to 3. Ordinal 2 has no action, and any larger ordinal
            // throws, which runCatching turns into a failure result.
            when (type.ordinal) {
                0 -> {
                    val result = rtcManager.requestMedia {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            // The save is launched and not awaited, so the returned result reports
                            // only the media request, not the store write. Empty batches are not
                            // saved.
                            scope.launch(Dispatchers.IO) { api.saveMediaStatus(conferenceId, type, batch) }
                        }
                    }
                }
                1 -> {
                    val result = rtcManager.requestMediaUpdate {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            scope.launch(Dispatchers.IO) { api.updateMediaStatus(conferenceId, type, batch) }
                        }
                    }
                }
                2 -> {
                }
                3 -> {
                    val result = rtcManager.requestPresenterMedia {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            // Presenter media is stored only while a presenter id is known.
                            // Without one the batch is dropped.
                            val presenterId = state.presenterId.value
                            if (presenterId != null) {
                                scope.launch(Dispatchers.IO) { api.savePresenterMedia(conferenceId, presenterId, batch) }
                            }
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }.toClientResult()

    suspend fun handleMediaEvent(type: MediaType, eventKey: String, eventValue: ArrayList<String>): RTCPMeetingsClientResult<Unit> =
        runCatching {
            // Same ordinal dispatch as handleParticipantRole, but ordinal 2 here applies a change
            // and replaces the stored events. No conference id is needed.
            when (type.ordinal) {
                0 -> {
                    val result = rtcManager.applyMediaEvent(eventKey, eventValue) {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            scope.launch(Dispatchers.IO) { api.saveMediaEvent(type, batch) }
                        }
                    }
                }
                1 -> {
                    val result = rtcManager.applyMediaUpdate(eventKey, eventValue) {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            scope.launch(Dispatchers.IO) { api.updateMediaEvent(type, batch) }
                        }
                    }
                }
                2 -> {
                    val result = rtcManager.applyMediaChange(eventKey, eventValue) {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            scope.launch(Dispatchers.IO) { api.replaceMediaEvent(type, batch) }
                        }
                    }
                }
                3 -> {
                    val result = rtcManager.applyPresenterEvent(eventKey, eventValue) {}
                    if (result.isSuccess()) {
                        val batch = result.getOrNull() as MediaBatch
                        if (batch.items.isNotEmpty()) {
                            // The presenter branch stores the batch without a media type or
                            // conference id, unlike the other three branches.
                            scope.launch(Dispatchers.IO) { api.saveMediaBatch(batch) }
                        }
                    }
                }
                else -> throw NoWhenBranchMatchedException()
            }
        }.toClientResult()

    /**
     * Initialize the call session and request the initialization event on success.
     */
    suspend fun initializeMeeting(params: MeetingConfig): RTCPMeetingsClientResult<Unit> {
        // The initialization event is emitted only after the session reports success. A failure is
        // returned unchanged.
        val result = rtcManager.initialize(params)
        if (result.isSuccess()) {
            state.events.emit(MeetingEvent.OnInitializationRequired)
        }
        return result
    }

    /**
     * End the meeting.
     *
     * @param alreadyEnded only release the local resources without calling the end API
     * @param scope the scope the meeting ended for
     * @return the end result
     */
    suspend fun endMeeting(alreadyEnded: Boolean, scope: MeetingEndScope): RTCPMeetingsClientResult<Unit> {
        // Same guard as leaveMeeting: ending when no meeting is running returns an error without
        // any request.
        if (state.meetingState == MeetingState.NONE) {
            val error = ClientException("Meeting not yet started!", null)
            return RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, error.message?.trim(), null, error))
        }
        state.meetingState = MeetingState.NONE
        state.meetingEndScope.value = scope
        state.listenerJobs.values.forEach { it.cancel() }
        state.streamJobs.values.forEach { it.cancel() }
        // With alreadyEnded true, the local resources are released with release set, which also
        // flushes logs and clears the session, and no end request is sent.
        if (alreadyEnded) {
            return dispose(true)
        }
        // Local teardown runs before the permission check. A user without end permission still has
        // this meeting disposed locally and its state set to NONE.
        dispose(false)
        val conference = state.conference
        if (conference != null) {
            val permissions = conference.permissions.value
            // Bit 1 of the permission flags allows ending the meeting.
            val endPermission = permissions?.let { (it shr 1) and 1 }
            // Example: permissions 6 (binary 110) shifted right by 1 gives 3, and 3 and 1 is 1, so
            // the end request is sent. Permissions 4 give 0 and fall through to the error below.
            if (endPermission != null && endPermission == 1) {
                MeetingEventLogger.logEvent(MeetingAction.END_MEETING, EventStage.INITIATED)
                val conferenceId = state.conferenceId!!
                val startTime = MeetingEventLogger.startTime(MeetingAction.END_MEETING)
                val response = withContext(Dispatchers.IO) {
                    repository.endMeeting(conferenceId, startTime)
                }
                val result = ResponseMapper.map<Unit>(response)
                if (!result.isSuccess()) {
                    MeetingEventLogger.logError(MeetingAction.END_MEETING, result.errorOrNull() as RTCPMeetingsClientResult.Error)
                }
                if (result.isSuccess()) {
                    MeetingEventLogger.logEvent(MeetingAction.END_MEETING, EventStage.COMPLETED)
                }
                MeetingEventLogger.flush()
                runBlocking { BaseMeetingsClient.session.clear() }
                return result
            }
        }
        // Reached when no conference is loaded or the permission bit is clear. This path does not
        // flush logs or clear the session.
        val error = ClientException("You are not allowed to end this meeting.", null)
        return RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, error.message?.trim(), null, error))
    }

    /**
     * Schedule a job, cancelling the one already running for the same key.
     *
     * @param key the job key
     */
    fun scheduleJob(key: String) {
        // The previous job for the key is cancelled before the new one is stored. Example: two
        // recovery notices in quick succession leave only the second video restart running.
        // Entries stay in the map after they finish, until replaced or cancelled by leave or end.
        state.streamJobs[key]?.cancel()
        val streamJobs = state.streamJobs
        streamJobs[key] = scope.launch(Dispatchers.IO) {
            rtcManager.restartStream(key)
        }
    }

    fun toggleAudio(action: MeetingAction, enable: Boolean) {
        runCatching {
            // A missing application context throws inside runCatching. The wrapped result is
            // dropped, so the call returns without toggling.
            val context: BelrobexTvApplication = AppEnvironmentManager.applicationContext
                ?: throw ClientException(
                    "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                    null
                )
            // The audio change runs only when the permission check does not return
            // PERMISSION_DENIED. The status update is launched and not awaited.
            if (ContextCompat.checkSelfPermission(context, "android.permission.RECORD_AUDIO") != PackageManager.PERMISSION_DENIED) {
                scope.launch(Dispatchers.IO) {
                    updateAudioStatus(enable)
                }
            }
        }.toClientResult()
    }

    /**
     * Build the flow combining the cached meeting state with the connection status.
     */
    fun buildMeetingResult(): RTCPMeetingsClientResult<Flow<MeetingDetails>> =
        runCatching {
            // Both the conference id and the session id must be present. A missing one becomes a
            // failure result through runCatching.
            val conferenceId = state.conferenceId!!
            val sessionId = state.conference?.sessionId!!
            // When the store has no cached state, a single null stands in, so each MeetingDetails
            // carries a null cached part next to the live connection status.
            val cachedState = api.getCachedState(conferenceId, sessionId).getOrNull() ?: flowOf(null)
            combine(cachedState, state.connectionStatus) { cached, connectionStatus ->
                MeetingDetails(cached, connectionStatus)
            }
        }.toClientResult()

    fun getMeetingTime(): Long {
        val conference = state.conference
        if (conference != null) {
            // Server time is used once a conference is loaded. The constructor's lambdas call this
            // on every use, so they switch clocks without being rebuilt.
            return conference.serverTime()
        }
        return System.currentTimeMillis()
    }

    /** The compiled-form name of [dispose] (RenegotiationContinuation resumes it). */
    suspend fun disposeResources(release: Boolean): RTCPMeetingsClientResult<Unit> = dispose(release)

    /**
     * Dispose MeetingsClient resources.
     *
     * @param release also flush the event logs and clear the session
     */
    suspend fun dispose(release: Boolean): RTCPMeetingsClientResult<Unit> =
        runCatching {
            val info = meetingInfo
            if (info != null) {
                // The session id is required here. If it is null, the NullPointerException ends
                // dispose as a failure, and the cache clear and media release below do not run.
                info.onDispose(state.conference?.sessionId!!)
            }
            if (state.isSocketEnabled.value) {
                // With the socket enabled, dispose needs a socket instance. If none exists, one is
                // created by blocking the current thread, and a null result fails dispose.
                val socket = RTCPWebSocket.instance ?: runBlocking(EmptyCoroutineContext) { RTCPWebSocket.create() }
                if (socket == null) {
                    throw ClientException(
                        "RTCPWebSocket has not been initialized! Please invoke initializeWebSocketSession before invoking this API.",
                        null
                    )
                }
            }
            // Teardown order: cached data, stats collection, media session, the WebRTC layer, the
            // release event, then the network callback. An exception in an earlier step skips
            // every later one.
            clearCachedData()
            this.webSocket?.stopAll()
            this.rtcManager.releaseAll()
            WebRtc.dispose()
            this.state.events.emit(MeetingEvent.OnReleaseRequested)
            // On Android, unregistering a callback that is not registered throws
            // IllegalArgumentException. It is logged here so it cannot fail the whole dispose.
            try {
                networkMonitor.connectivityManager.unregisterNetworkCallback(networkMonitor.networkCallback)
            } catch (e: Exception) {
                BaseMeetingsClient.logger?.logE("RTCPMeetingsClient", "dispose: " + e.stackTraceToString())
            }
            // Only a final release flushes logs and clears the session. leaveMeeting and
            // endMeeting pass false and do these steps themselves afterwards.
            if (release) {
                MeetingEventLogger.flush()
                runBlocking { BaseMeetingsClient.session.clear() }
            }
        }.toClientResult()

    fun toggleVideo(action: MeetingAction, enable: Boolean) {
        runCatching {
            val context: BelrobexTvApplication = AppEnvironmentManager.applicationContext
                ?: throw ClientException(
                    "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient.",
                    null
                )
            // Mirrors toggleAudio with the camera permission. The status change is launched on the
            // client scope and the result is not returned.
            if (ContextCompat.checkSelfPermission(context, "android.permission.CAMERA") != PackageManager.PERMISSION_DENIED) {
                scope.launch(Dispatchers.IO) {
                    updateVideoStatus(enable)
                }
            }
        }.toClientResult()
    }

    /**
     * Update the audio status for the meeting.
     *
     * @param enable enable the audio
     */
    suspend fun updateAudioStatus(enable: Boolean): RTCPMeetingsClientResult<Unit> {
        BaseMeetingsClient.logger?.logD(
            "RTCPMeetingsRepository",
            "updateAudioStatus: enable=$enable, remoteAudioStatus=${state.remoteAudioStatus}, meetingsState=${state.meetingState}, enableAudioRestricted=${state.audioRestricted.value.first}"
        )
        return runCatching {
            val meetingsState = this.state.meetingState
            val audioRestrictedForAll = state.audioRestrictedForAll
            val audioRestricted = state.audioRestricted
            // In a started meeting, enabling audio while restricted shows an alert instead of
            // unmuting. The scope is ALL when the restricted-for-all flag is set, and its name is
            // taken from that triple; otherwise the user's own restriction is used.
            if (meetingsState !== MeetingState.NONE && meetingsState !== MeetingState.INITIATED && enable && audioRestricted.value.first) {
                val scopeKind = if (audioRestrictedForAll.value.first) ScopeKind.ALL else ScopeKind.YOU
                val scopeName = if (scopeKind === ScopeKind.ALL) {
                    audioRestrictedForAll.value.second
                } else {
                    audioRestricted.value.second
                }
                val restrictedBy = audioRestricted.value.third
                // The user id must be set for the alert. A null becomes a failure result through
                // runCatching.
                val userId = state.userId.value!!
                val notifierData = EnableAudioRestrictedNotifierData(scopeKind, scopeName, restrictedBy, userId)
                state.setRestrictionAlertShown(true)
                this.state.audioRestrictedAlert.value = notifierData
            } else if (!audioRestricted.value.first || rtcManager.isScreenShareActive() && !enable) {
                withContext(Dispatchers.IO) {
                    rtcManager.updateAudioMute(enable)
                }
            }
        }.toClientResult()
    }

    /**
     * Clear the locally cached meeting data.
     */
    suspend fun clearCachedData() {
        // Each store clear runs in sequence on the IO dispatcher. An exception stops the remaining
        // clears and reaches the caller, which in dispose is runCatching.
        withContext(Dispatchers.IO) { api.clearConference() }
        withContext(Dispatchers.IO) { api.clearParticipants() }
        withContext(Dispatchers.IO) { api.clearStreams() }
        withContext(Dispatchers.IO) { api.clearPermissions() }
        withContext(Dispatchers.IO) { api.clearLayouts() }
        withContext(Dispatchers.IO) { api.clearRooms() }
        withContext(Dispatchers.IO) { api.clearMessages() }
        withContext(Dispatchers.IO) { api.clearSettings() }
    }

    /**
     * Update the video status for the meeting.
     *
     * @param enable enable the video
     */
    suspend fun updateVideoStatus(enable: Boolean): RTCPMeetingsClientResult<Unit> {
        BaseMeetingsClient.logger?.logD(
            "RTCPMeetingsRepository",
            "updateVideoStatus: enable=$enable, remoteVideoStatus=${state.remoteVideoStatus}, meetingsState=${state.meetingState}, enableVideoRestricted=${state.videoRestricted.value} conferenceEnableVideoRestricted=${state.conference?.isEnableVideoRestricted()}"
        )
        return runCatching {
            val meetingsState = this.state.meetingState
            // Only enabling in a started meeting is checked. Disabling, or any change while NONE
            // or INITIATED, goes straight to the mute update below.
            if (meetingsState !== MeetingState.NONE && meetingsState !== MeetingState.INITIATED && enable) {
                val conference = state.conference
                // && binds before ||, so the local videoRestricted flag alone blocks enabling,
                // even with no conference loaded.
                if (conference != null && conference.isEnableVideoRestricted() || state.videoRestricted.value) {
                    this.state.setRestrictionAlertShown(true)
                    this.state.mutableVideoRestrictedAlert.value = true
                    return@runCatching
                }
            }
            withContext(Dispatchers.IO) {
                rtcManager.updateVideoMute(enable)
            }
        }.toClientResult()
    }

    /** The local member as the member table holds it, null until the member's row is stored. */
    @Suppress("UNCHECKED_CAST")
    fun currentMemberFlow(): Flow<RTCPMeetingsMember?> =
        MeetingsLoader(this, 0).call().data() as Flow<RTCPMeetingsMember?>

    /** How many members the meeting has, over all roles. */
    @Suppress("UNCHECKED_CAST")
    fun memberCountFlow(): Flow<Int> =
        (MeetingsLoader(this, 1).call().data() as Flow<Map<*, List<*>>>).map { members -> members.values.sumOf { it.size } }

    /** The members grouped by their role in the meeting. */
    fun mapParticipants(members: Any?): Map<ParticipantRole, List<RTCPMeetingsMember>> =
        (members as List<*>?).orEmpty().filterIsInstance<RTCPMeetingsMember>().groupBy { it.role }

    /** The conference's WMS session id, which the join stores from the client token. */
    private val app.meeting.model.RTCPMeetingsConfigurations.sessionId: String? get() = state.ownerName

    /** The server's time now: the device clock moved by the offset the join measured. */
    fun getServerTimeInMillis(): Long = state.callInfo?.getCurrentServerTime() ?: System.currentTimeMillis()

    /**
     * The token refresh the join hands to AuthTokenManager: a new client token for [userId]'s call
     * ([callKey]), asked with the current [refreshToken]. The OAuth client fields are unused here.
     */
    suspend fun getRefreshToken(userId: String, refreshToken: String, callKey: String, clientId: String, clientSecret: String, redirectUri: String, grantType: String): RTCPMeetingsClientResult<Any?> =
        runCatching<Any?> {
            // Unlike the other repository calls, this runs on the caller's dispatcher. A
            // non-success status throws with the body text as message, which becomes a failure
            // result.
            val response = repository.updateClientToken(userId, refreshToken, callKey)
            val body = response.bodyAsText()
            if (!response.status.isSuccess()) throw ClientException(body, null)
            // A body that does not decode as a TokenResponse also ends as a failure result.
            ResponseMapper.json.decodeFromString(TokenResponse.serializer(), body)
        }.toClientResult()

    /** Sends a batch of client stats over the WMS session of [callInfo] as "rtcpclientstats", keyed by its conference id, as JSON. */
    fun sendStats(stats: Map<String, Any?>, callInfo: MeetingSessionInfo) =
        wmsConfiguration?.wmsMessageDispatcher?.invoke(callInfo.sessionId, "rtcpclientstats", mapOf("rtcp_rkey" to callInfo.confId!!), ResponseMapper.json.encodeToString(MapAnySerializer(), stats))

    // The session's connections ask this client to make them again (ReconnectionLoop).
    init {
        // Init blocks run in declaration order after the property initializers, so rtcManager is
        // already built when this client registers itself as its event target.
        rtcManager.iceEvents = this
    }

    // The upstream restarts and the event the session jobs send (RestartAudioUpstreamCoroutine,
    // MeetingSessionCoroutine), under the names they call: the audio/video upstream starts,
    // launched on the client's scope, and notifyAction.
    fun startAudioCapture(action: MeetingAction, enable: Boolean) { scope.launch { startAudioUpstream(action, enable) } }

    /**
     * Launched without a dispatcher, so it runs on the scope's IO dispatcher and is not awaited.
     * The result of the upstream start is not returned.
     */
    fun startVideoCapture(action: MeetingAction, enable: Boolean) { scope.launch { startVideoUpstream(action, enable) } }

    companion object {
        /**
         * Static entry point that forwards to the private notifyAction for callers outside the
         * class.
         */
        @JvmStatic fun sendBasicEvent(client: MeetingsClient, action: MeetingAction) = client.notifyAction(action)
    }
}

// The calls MeetingsClient makes on its repository, each through its response handler, which
// turns the response, or the failure, into an HttpResult.
private suspend fun MeetingApiClient.getParticipantDetails(conferenceId: String): ApiResponse =
    MeetingApiCoroutine(TaggedWrapper(0, this)).getParticipantsDetails(conferenceId)

/**
 * Each wrapper hands the repository, in a TaggedWrapper, to its response handler, which returns
 * the HttpResult MeetingsClient maps.
 */
private suspend fun MeetingApiClient.switchLayout(conferenceId: String, layout: MeetingLayout, startTime: Long?): ApiResponse =
    MeetingRequestCoroutine(TaggedWrapper(0, this), conferenceId, layout, startTime)

/**
 * coroutineScope makes the call wait for any child coroutines the leave block starts before
 * returning.
 */
private suspend fun MeetingApiClient.leaveMeeting(conferenceId: String?, module: String?, actionId: String?, requestTime: Long?): ApiResponse =
    coroutineScope { leaveMeetingBlock(TaggedWrapper(0, this@leaveMeeting), conferenceId, module, actionId, requestTime).invoke(this) }

/** Ends the conference for everyone (DELETE conferences/{id}), as the host's end call does. */
suspend fun MeetingApiClient.endConference(conferenceId: String?, requestTime: Long?): io.ktor.client.statement.HttpResponse {
    // The HTTP client is taken from a Lazy held in this field. A value of another type throws
    // ClassCastException out of the call.
    val client = (callbackExecutor as Lazy<*>).value as io.ktor.client.HttpClient
    val url = "${com.belrobex.tv.util.Constants.AV_BELROBEX_URL}/_wmsrtc/v2/conferences/$conferenceId"
    val builder = io.ktor.client.request.HttpRequestBuilder()
    builder.url(url)
    (converterFactories as () -> Any?).invoke()?.let { builder.headers.append("x-client-access-token", it.toString()) }
    sessionId?.let { builder.headers.append("x-rtcp-session-id", it) }
    BaseMeetingsClient.logger?.logD("MeetingAPIHandler", "url=$url, requestTime=$requestTime")
    builder.method = io.ktor.http.HttpMethod.Delete
    // The DELETE is sent and the raw response is returned unchecked, so the caller must judge its
    // status.
    return io.ktor.client.statement.HttpStatement(builder, client).execute()
}

/**
 * Same handler pattern as the other wrappers. endMeeting maps its HttpResult into the end result.
 */
private suspend fun MeetingApiClient.endMeeting(conferenceId: String, startTime: Long?): ApiResponse =
    apiCallCoroutine(TaggedWrapper(0, this), conferenceId, startTime)

/** The conference details call, its body read as a [ConferenceResponse] on success. */
private suspend fun MeetingApiClient.getConference(conferenceId: String, module: String): ApiResponse = try {
    // The repository's own conference call is made with a null start time.
    val response = getConference(conferenceId, null as Long?)
    val text = response.bodyAsText()
    if (response.status.isSuccess()) {
        // Success decodes the body as a ConferenceResponse. A decode error is caught below and
        // gives code -1.
        ApiResponse(ResponseMapper.json.decodeFromString(ConferenceResponse.serializer(), text), null, response.status.value, null)
    } else {
        // A non-success status keeps the body text as the error message and the status as both the
        // error and the result code.
        ApiResponse(null, ResponseWrapper(response.status.value, ResponseFailureData(message = text, code = response.status.value, type = null), null), response.status.value, null)
    }
} catch (e: Throwable) {
    // Any throwable, network or decode, becomes a result with code -1 and the exception attached,
    // so getMeetingInfo sees a failed result instead of an exception.
    ApiResponse(null, ResponseWrapper(null, null, e), -1, null)
}

/** The meeting session: clearing it drops the app client's MeetingsClient, so the next join makes a new one. */
object MeetingSession {
    /**
     * The as? cast means nothing is cleared when the app's client is not a MeetingsClientImpl.
     */
    suspend fun clear() {
        (BaseMeetingsClient.client as? MeetingsClientImpl)?.client = null
    }
}

/**
 * Returns the single MeetingSession object. leave, end and dispose clear it through this property.
 */
val BaseMeetingsClient.Companion.session: MeetingSession get() = MeetingSession
