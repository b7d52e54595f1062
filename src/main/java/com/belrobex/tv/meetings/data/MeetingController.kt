/*
 * Wraps the meetings SDK client behind BaseMeetingController. Each operation calls
 * MeetingsSdk.getClient() and either turns the SDK result into a TvResult (success, or the error's
 * text) or unwraps it into a Flow that the meeting screens collect. A companion object holds
 * process-wide state that both outside callers and this class read and write: the built instance,
 * the server time offset, the call id, the end-of-session callback, the default audio and video
 * toggles, the branding, and a mutex that serializes mic updates. initializeBelrobexMeetingUi
 * needs build() to have run first, because it hands the SDK method references on that instance for
 * opening, checking, sending on and closing WMS sessions. Queries on the live SDK session go
 * through fetchOrError or fetchWrappedOrError, which report a missing session as a failed result
 * instead of throwing.
 */
package com.belrobex.tv.meetings.data

import android.app.Application
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import app.environment.AppEnvironmentManager
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.BrandingData
import com.belrobex.tv.meetings.GroupCallServiceCallback
import com.belrobex.tv.meetings.domain.BaseMeetingController
import com.belrobex.tv.meetings.domain.ScheduledMeetingObserver
import com.belrobex.tv.util.HttpDataWrapper
import java.util.HashMap
import java.util.Hashtable
import app.meeting.model.AudioEnabledDisabledNotifierData
import app.meeting.model.AudioStatus
import app.meeting.model.RTCPMeetingsMember
import com.belrobex.tv.meetings.ui.viewmodel.UpdateMicStatus
import app.meeting.model.MeetingAction
import app.meeting.model.ParticipantRole
import app.meeting.model.PrimaryAdminAssignedNotifierData
import app.meeting.model.RemovedMemberNotifierData
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import java.util.concurrent.TimeUnit
import app.meeting.model.MeetingEndReason as MeetingEndedNotifierData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.isActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import app.meetings.BaseMeetingsClient
import app.meetings.MeetingsLoader
import app.meetings.MeetingStreamAccessor
import app.meetings.MeetingsClient
import app.meetings.flatten
import app.meetings.MeetingsClientImpl as RTCPMeetingsClientImpl
import app.meetings.toClientResult
import app.meeting.model.MeetingConfig as AudioInputConfig
import app.meeting.model.ConnectionStatus as MediaConnectionState
import app.meeting.model.MediaConnectionType
import app.meeting.model.RTCPMeetingsMember as MeetingMember
import app.meeting.model.RTCPWMSConfiguration as MeetingsCallbacks
import app.meeting.model.RTCPMeetingsConfigurations as MeetingsConfiguration
import app.meeting.model.RTCPMeetingsRemoteConfigs as MeetingsSetup
import app.meeting.model.SecondaryAdminDetail
import app.meeting.model.VideoCaptureSpec as VideoInputConfig
import app.meetings.RTCPMeetingsClientResult
import meeting.MeetingVideo as VideoInput
import app.callback.ContentTypeException
import app.meetings.MeetingsClientImpl as MeetingsSdk
import wmsclient.WmsClient
import wmsconfig.WmsConnectionMode
import wmsconnection.WmsConnection
import wmsmessage.WmsAddress
import wmsmessage.WmsConnectionException
import wmsmessage.WmsMessage
import wmsoptions.WmsConnectOptions
import wmssession.DefaultWmsSessionConfig
import wmssession.WmsSessionConfig

/** What the SDK's getters hand the app: the value on success, or the error. */
typealias MeetingResult = RTCPMeetingsClientResult<*>

/**
 * Only Builder.build() creates one, and each build replaces the instance that the companion hands
 * out.
 */
class MeetingController private constructor(val builder: Builder) : BaseMeetingController {

    // Companion state outlives any one controller: build() and clearInstance change only instance,
    // and every other field keeps its value across them.
    companion object {
        /**
         * Message of the exception that the fetch helpers raise inside runCatching when the SDK
         * client has no session; callers only ever see it inside a failed result.
         */
        private const val NOT_INITIALIZED_MESSAGE =
            "RTCPMeetingsClient has not been initialized! Please invoke init before invoking this API."

        /**
         * Set by Builder.build and cleared by clearInstance; instance() throws while it is null,
         * and initializeBelrobexMeetingUi dereferences it with !!.
         */
        private var instance: MeetingController? = null
        /**
         * Told by updateStartedScheduledMeeting when a scheduled meeting starts; setObserver and
         * setScheduledMeetingObserver both write it, and null means no one is told.
         */
        private var observer: ScheduledMeetingObserver? = null
        /**
         * Holds the serverTime passed to initializeBelrobexMeetingUi unchanged. It is 0 until that
         * call.
         */
        @JvmField var serverDiffTime: Long = 0
        /**
         * endMeeting and leaveMeeting tell it sessionEnd before their SDK call;
         * setMeetingEndCallback and the companion setter both replace it.
         */
        @JvmField var sessionEndListenerMeetingUi: GroupCallServiceCallback? = null
        /**
         * Compose state, so composables reading value recompose when it changes; the setter swaps
         * the whole holder, so anyone still holding the old holder no longer sees updates.
         */
        @JvmField var defaultEnableVideo: MutableState<Boolean> = mutableStateOf(false)
        @JvmField var defaultEnableAudio: MutableState<Boolean> = mutableStateOf(false)
        /**
         * One mic update (the audio input, then its state) at a time, in the order they come: the pre-join screen's
         * init, its toggle and the meeting's toggle otherwise interleave, and the track, the server and the icon part.
         */
        @JvmField val micUpdates = Mutex()
        /**
         * The nrsId of the current call, set by initializeBelrobexMeetingUi; empty until that
         * call.
         */
        @JvmField var callId: String = ""
        /**
         * Replaced as a whole by updateBrandingDetails; null means no branding has been given yet.
         */
        @JvmField val brandData: MutableState<BrandingData?> = mutableStateOf(null)

        fun getDefaultEnableVideo(): MutableState<Boolean> = defaultEnableVideo
        fun getDefaultEnableAudio(): MutableState<Boolean> = defaultEnableAudio
        fun setDefaultEnableVideo(defaultEnableVideo: MutableState<Boolean>) {
            this.defaultEnableVideo = defaultEnableVideo
        }

        fun setDefaultEnableAudio(defaultEnableAudio: MutableState<Boolean>) {
            this.defaultEnableAudio = defaultEnableAudio
        }

        fun getBrandData(): MutableState<BrandingData?> = brandData

        /**
         * Throws instead of returning null, so every caller needs build() to have run, and
         * clearInstance not to have run since.
         */
        fun instance(): MeetingController =
            instance ?: throw IllegalStateException("MeetingController is not initialized yet")

        fun getObserver(): ScheduledMeetingObserver? = observer

        fun setObserver(observer: ScheduledMeetingObserver?) {
            this.observer = observer
        }

        fun getCallId(): String = callId

        fun setCallId(callId: String) {
            this.callId = callId
        }

        fun getServerDiffTime(): Long = serverDiffTime

        /**
         * Also written by initializeBelrobexMeetingUi. startMeetingClock subtracts it from the
         * device clock: a device time of 10_000 ms, an offset of 2_000 and a start of 5_000 give
         * 3_000 ms elapsed.
         */
        fun setServerDiffTime(serverDiffTime: Long) {
            this.serverDiffTime = serverDiffTime
        }

        fun getSessionEndListenerMeetingUi(): GroupCallServiceCallback? =
            sessionEndListenerMeetingUi

        fun setSessionEndListenerMeetingUi(sessionEndListenerMeetingUi: GroupCallServiceCallback?) {
            this.sessionEndListenerMeetingUi = sessionEndListenerMeetingUi
        }

        /**
         * Drops only the instance reference; the observer, call id, offset, callbacks and Compose
         * state all keep their values.
         */
        fun clearInstance() {
            instance = null
        }
    }

    // Carries only the Application; the controller keeps it as builder.context.
    class Builder(var context: Application) {
        fun build(): MeetingController {
            // apply stores the new controller as the companion's instance before returning it, so
            // instance() and the WMS callbacks passed in initializeBelrobexMeetingUi refer to the
            // latest build.
            return MeetingController(this).apply { instance = this }
        }
    }

    // A failure becomes an error TvResult holding only the SDK error's toString text, without a
    // code; closeMeetingSession, createVideoInput, updateAudioStatus and updateVideoStatus build
    // their results the same way.
    override suspend fun createAudioInput(): TvResult<Unit> {
        val result = MeetingsSdk.getClient().joinMeeting(AudioInputConfig())
        if (result.isSuccess()) {
            return TvResult.success(Unit)
        }
        return TvResult.error(result.error().toString())
    }

    override suspend fun closeMeetingSession(): TvResult<Unit> {
        val result = MeetingsSdk.getClient().start()
        if (result.isSuccess()) {
            return TvResult.success(Unit)
        }
        return TvResult.error(result.error().toString())
    }

    override suspend fun createVideoInput(): TvResult<VideoInput> {
        val result = MeetingsSdk.getClient().startVideo(VideoInputConfig())
        if (result.isSuccess()) {
            // The SDK result is untyped, so the data is cast; a null or differently typed value
            // throws here instead of becoming an error result.
            return TvResult.success(result.data() as VideoInput)
        }
        return TvResult.error(result.error().toString())
    }

    override fun getCurrentMemberObservable(): Flow<MeetingMember?>? {
        // Read through fetchOrError, so a missing session, or an exception from currentMemberFlow,
        // comes back as a failed result rather than being thrown here.
        return fetchOrError { it.currentMemberFlow() }.data() as Flow<MeetingMember?>?
    }

    override fun getAssignedAsHostNotifierState(): Flow<Boolean>? {
        // Each notice is reported as whether the newly assigned host is the current member.
        val status = fetchWrappedOrError { it.assignedAsHostNotifier }.data() as Flow<PrimaryAdminAssignedNotifierData?>?
        return if (status != null) AssignedAsHostNotifierFlow(status, this) else null
    }

    // isMuteAllSnackbarVisible and isUnMuteAllSnackbarVisible map the status of these notices, and
    // dismissAudioEnabledDisabledNotifierState clears the error info on the same session state.
    override fun getAudioMutedUnMutedNotifierState(): Flow<AudioEnabledDisabledNotifierData?>? =
        fetchWrappedOrError { it.state.shareDenied }.data() as Flow<AudioEnabledDisabledNotifierData?>?

    override suspend fun getRemovedMemberNotifierState(): Flow<Boolean>? {
        // RemovedMemberNotifierFlow turns each removal notice into a Boolean; a null notifier flow
        // gives null, not an empty flow.
        val status = fetchWrappedOrError { it.removedMemberNotifier }.data() as Flow<RemovedMemberNotifierData?>?
        return if (status != null) {
            RemovedMemberNotifierFlow(status)
        } else {
            null
        }
    }

    /**
     * Every value of the connection state is mapped to whether it is reconnecting, so later state
     * changes are emitted. A missing session gives a single false, and a null state gives false.
     */
    override suspend fun getIsDataChannelReconnectingState(): Flow<Boolean> {
        // The data channel, video, audio and screen-share getters differ only in the
        // MediaConnectionType they pass; each maps RECONNECTING to true and every other state to
        // false.
        val connectionState =
            getMediaConnectionState(MediaConnectionType.DATA_CHANNEL).data() as Flow<MediaConnectionState?>?
        return connectionState?.map { it == MediaConnectionState.RECONNECTING } ?: flowOf(false)
    }

    // Same mapping as the data channel, for VIDEO_DOWN_STREAM; isVideoReconnecting defers this
    // suspend call into a cold flow.
    override suspend fun getIsVideoDownStreamReconnectingState(): Flow<Boolean> {
        val connectionState =
            getMediaConnectionState(MediaConnectionType.VIDEO_DOWN_STREAM).data() as Flow<MediaConnectionState?>?
        return connectionState?.map { it == MediaConnectionState.RECONNECTING } ?: flowOf(false)
    }

    // Same mapping for AUDIO_DOWN_STREAM, read through isAudioReconnecting.
    override suspend fun getIsAudioDownStreamReconnectingState(): Flow<Boolean> {
        val connectionState =
            getMediaConnectionState(MediaConnectionType.AUDIO_DOWN_STREAM).data() as Flow<MediaConnectionState?>?
        return connectionState?.map { it == MediaConnectionState.RECONNECTING } ?: flowOf(false)
    }

    // Same mapping for SCREEN_SHARE_DOWN_STREAM, read through isScreenShareReconnecting.
    override suspend fun getIsScreenShareDownStreamReconnectingState(): Flow<Boolean> {
        val connectionState =
            getMediaConnectionState(MediaConnectionType.SCREEN_SHARE_DOWN_STREAM).data() as Flow<MediaConnectionState?>?
        return connectionState?.map { it == MediaConnectionState.RECONNECTING } ?: flowOf(false)
    }

    /**
     * Every emission of the co-host notifier tells whether the current member, as captured at call
     * time, is among the assigned co-hosts. The id and name fall back to "" when there is no
     * current member.
     */
    override suspend fun getAssignedAsCoHostNotifierState(): Flow<Boolean>? {
        val coHostState = MeetingsSdk.getClient().getMediaState()
        val memberId = getCurrentMember()?.rtcpUserId ?: ""
        val memberName = getCurrentMember()?.getName() ?: ""
        val identity = SecondaryAdminDetail(memberId, memberName)
        val status = coHostState.data() as Flow<SecondaryAdminAssignedRemovedNotifierData?>?
        return if (status != null) {
            // AssignedAsCoHostNotifierFlow compares each notice against identity; the getter is
            // suspend only because getCurrentMember is.
            AssignedAsCoHostNotifierFlow(status, identity)
        } else {
            null
        }
    }

    override fun getIsMeetingEndedState(): Flow<Boolean>? {
        // Read straight from the SDK client rather than through fetchOrError;
        // observeMeetingEndStatus collects the same room state.
        val status = MeetingsSdk.getClient().getRoomState().data() as Flow<MeetingEndedNotifierData?>?
        return if (status != null) {
            IsMeetingEndedNotifierFlow(status)
        } else {
            null
        }
    }

    override fun updateBrandingDetails(brandingData: BrandingData?) {
        // brandData is Compose state, so screens reading getBrandData().value recompose with the
        // new branding, or with null.
        brandData.value = brandingData
    }

    /**
     * This reads the same co-host notifier as getAssignedAsCoHostNotifierState and tells whether
     * the current member is among the removed co-hosts.
     */
    override suspend fun getRemovedAsCoHostNotifierState(): Flow<Boolean>? {
        val coHostState = MeetingsSdk.getClient().getMediaState()
        val memberId = getCurrentMember()?.rtcpUserId ?: ""
        val memberName = getCurrentMember()?.getName() ?: ""
        val identity = SecondaryAdminDetail(memberId, memberName)
        val status = coHostState.data() as Flow<SecondaryAdminAssignedRemovedNotifierData?>?
        return if (status != null) {
            // RemovedAsCoHostNotifierFlow gets the same fixed identity that the
            // assigned-as-co-host getter builds.
            RemovedAsCoHostNotifierFlow(status, identity)
        } else {
            null
        }
    }

    override fun updateStartedScheduledMeeting(meetingId: String, memberCount: Int?) {
        // Does nothing while no observer is set; memberCount may be null and is passed on
        // unchanged.
        observer?.scheduledMeetingStarted(meetingId, memberCount)
    }

    override fun getIsRecordingState(): Flow<Boolean>? {
        // isRecordingState falls back to an empty flow when this returns null.
        return fetchWrappedOrError { it.state.recordingFlow }.data() as Flow<Boolean>?
    }

    override suspend fun getMeetingState(): MeetingResult = MeetingsSdk.getClient().getState()

    override fun getMeetingStartTime(): Flow<Long?>? =
        MeetingsSdk.getClient().getParticipants().data() as Flow<Long?>?

    override fun getMeetingTitle(): MeetingResult {
        return MeetingsSdk.getClient().getMeetingInfo()
    }

    // Each shareStatus value is cast to a Triple whose first element is the flag; the cast runs
    // inside map, so a value of another type throws while the flow is collected, not when this
    // getter is called.
    override fun getEnableAudioRestrictedAllStatus(): Flow<Boolean?>? =
        fetchWrappedOrError { it.state.shareStatus.map { status -> (status as Triple<*, *, *>).first as Boolean? } }.data() as Flow<Boolean?>?

    // The meeting screens read the controller's state as flows under these names; each follows
    // the SDK getter it is built on and is empty when there is no session.
    val meetingTitleState: Flow<String>
        get() = (getMeetingTitle().data() as Flow<String?>? ?: emptyFlow()).map { it ?: "" }

    // Only an explicit false audio status counts as muted; true and null both give false, so a
    // missing status shows the mic as on.
    val micMute: Flow<Boolean>
        get() = (getAudioStatus().data() as Flow<Boolean?>? ?: emptyFlow()).map { it == false }

    // Only an explicit true counts as on; null and false both give false.
    val videoOn: Flow<Boolean>
        get() = (getVideoStatus().data() as Flow<Boolean?>? ?: emptyFlow()).map { it == true }

    /** The members by role, without those that hold no role in the meeting. */
    val participantsState: Flow<List<RTCPMeetingsMember>>
        get() = (getMeetingMembers() ?: emptyFlow()).map { map -> map.filterKeys { it != ParticipantRole.NONE }.values.flatten() }

    // Stage entries that are not RTCPMeetingsMember are dropped, so both the main and the side
    // stage see only members.
    private val stageState: Flow<List<RTCPMeetingsMember>>
        get() = (getStageMembers() ?: emptyFlow()).map { it.filterIsInstance<RTCPMeetingsMember>() }

    /** The first stage member is on the main stage, the rest are on the side stage; an empty stage shows the empty member again. */
    val mainStagePlayerState: Flow<RTCPMeetingsMember>
        get() = stageState.map { it.firstOrNull() ?: RTCPMeetingsMember("", "") }

    // Everything after the first stage member: a stage of one or of none gives an empty list.
    val stagePlayersState: Flow<List<RTCPMeetingsMember>>
        get() = stageState.map { it.drop(1) }

    // filterIsInstance also drops null current-member values, so this emits only when a member is
    // known.
    val localStagePlayerState: Flow<RTCPMeetingsMember>
        get() = (getCurrentMemberObservable() ?: emptyFlow()).filterIsInstance<RTCPMeetingsMember>()

    // Keeps only screen-share values that are members; screenShare filters the same flow for
    // ScreenShareState instead.
    val screenSharePlayerState: Flow<RTCPMeetingsMember>
        get() = (getScreenShare() ?: emptyFlow<Any?>()).filterIsInstance<RTCPMeetingsMember>()

    /** The shared screen's frames (observeScreenShare), from the SDK's screen share state. */
    @get:JvmName("screenShareFrames")
    val screenShare: Flow<ScreenShareState?>? get() = getScreenShare()?.filterIsInstance<ScreenShareState>()

    // flow { emitAll(...) } defers the suspend getter until collection, so each collector triggers
    // its own SDK read.
    val isAudioReconnecting: Flow<Boolean> get() = flow { emitAll(getIsAudioDownStreamReconnectingState()) }
    val isVideoReconnecting: Flow<Boolean> get() = flow { emitAll(getIsVideoDownStreamReconnectingState()) }
    val isDataChannelReconnecting: Flow<Boolean> get() = flow { emitAll(getIsDataChannelReconnectingState()) }
    val isScreenShareReconnecting: Flow<Boolean> get() = flow { emitAll(getIsScreenShareDownStreamReconnectingState()) }

    val isMeetingEndedState: Flow<Boolean>? get() = getIsMeetingEndedState()
    // Empty instead of null, so collectors simply get no values when the recording flow is
    // missing.
    val isRecordingState: Flow<Boolean> get() = getIsRecordingState() ?: emptyFlow()

    // Not wrapped in flow {} because getAssignedAsHostNotifierState is not suspend; the SDK is
    // read when the property is read.
    val isAsHostSnackbarVisible: Flow<Boolean> get() = getAssignedAsHostNotifierState() ?: emptyFlow()
    val isAsCoHostSnackbarVisible: Flow<Boolean>
        get() = flow { emitAll(getAssignedAsCoHostNotifierState() ?: emptyFlow()) }
    val isRemovedAsCoHostSnackbarVisible: Flow<Boolean>
        get() = flow { emitAll(getRemovedAsCoHostNotifierState() ?: emptyFlow()) }

    /** The host's mute-all and unmute-all notices, as the notifier's audio status gives them. */
    val isMuteAllSnackbarVisible: Flow<Boolean>
        get() = (getAudioMutedUnMutedNotifierState() ?: emptyFlow())
            .map { it?.status == AudioStatus.DISABLED }
    // ALLOW_ENABLE counts as an unmute-all notice as well as ENABLED; a null notice gives false
    // for both snackbars.
    val isUnMuteAllSnackbarVisible: Flow<Boolean>
        get() = (getAudioMutedUnMutedNotifierState() ?: emptyFlow())
            .map { it?.status == AudioStatus.ENABLED || it?.status == AudioStatus.ALLOW_ENABLE }

    // Starts as "00:00" and only startMeetingClock writes it; as a StateFlow it replays the latest
    // text to new collectors and skips equal values.
    internal val meetingTimerState = MutableStateFlow("00:00")
    // The startTime of the last startMeetingClock call; 0 before the first.
    internal var meetingClockStart = 0L
    val meetingTimer: Flow<String> get() = meetingTimerState

    /**
     * Counts the time since startTime (in server time) into meetingTimer once a second, "MM:SS" or
     * "HH:MM:SS" once an hour has passed, until the calling coroutine is cancelled.
     */
    suspend fun startMeetingClock(startTime: Long) {
        meetingClockStart = startTime
        // Elapsed time is taken from the device clock only once here, then advanced by 1000 ms per
        // loop rather than read from the clock again.
        var elapsed = System.currentTimeMillis() - serverDiffTime - startTime
        while (currentCoroutineContext().isActive) {
            val hours = TimeUnit.MILLISECONDS.toHours(elapsed)
            val minutes = TimeUnit.MILLISECONDS.toMinutes(elapsed) - TimeUnit.HOURS.toMinutes(hours)
            // Each field is the remainder after the larger units. For 3_725_000 ms: hours 1,
            // minutes 62 - 60 = 2, seconds 3725 - 62 * 60 = 5, giving "01:02:05". For 125_000 ms:
            // hours 0, giving "02:05".
            val seconds = TimeUnit.MILLISECONDS.toSeconds(elapsed) - TimeUnit.MILLISECONDS.toMinutes(elapsed) * 60
            meetingTimerState.value =
                (if (hours != 0L) String.format("%02d:", hours) else "") + String.format("%02d:%02d", minutes, seconds)
            // Advances before the delay so the next tick shows one second more; if the coroutine
            // is cancelled, delay throws and ends the loop.
            elapsed += 1_000
            delay(1_000L)
        }
    }

    /**
     * Turns the local microphone on or off: the audio input is created first, and the status is
     * applied only when that succeeds.
     */
    suspend fun toggleAudio(enableAudio: Boolean, fromOutsideMeeting: Boolean, showNotificationOnRestriction: Boolean) =
        updateMicStatus(enableAudio)

    suspend fun toggleVideo(enableVideo: Boolean, fromOutsideMeeting: Boolean, showNotificationOnRestriction: Boolean) {
        // The video status is set only after createVideoInput succeeds; on failure nothing is
        // changed and no result is returned to the caller.
        if (createVideoInput().status == TvResult.Status.SUCCESS) updateVideoStatus(enableVideo)
    }

    // Holds micUpdates while UpdateMicStatus runs, so joinMeeting and startMeeting, which take the
    // same lock with an empty body, wait until it finishes.
    suspend fun updateMicStatus(enabled: Boolean) = micUpdates.withLock { UpdateMicStatus(enabled).run() }

    // Casts the SDK client to its implementation to reach the session. Both fetch helpers call
    // this before their runCatching, so a failing cast is thrown, not wrapped.
    private fun meetingSession(): MeetingsClient? =
        (MeetingsSdk.getClient() as RTCPMeetingsClientImpl).client

    // Runs the query against the SDK session, turning a missing session or a thrown error into a failed result.
    private inline fun fetchOrError(pick: (MeetingsClient) -> Any?): MeetingResult {
        val session = meetingSession()
        // runCatching also catches anything pick throws, so a failing query becomes a failed
        // result just as a missing session does.
        val outcome = runCatching {
            if (session == null) {
                throw ContentTypeException(NOT_INITIALIZED_MESSAGE, null)
            }
            pick(session)
        }
        return outcome.toClientResult().flatten()
    }

    // Like fetchOrError, but the picked value is wrapped on its own before the outer wrapping.
    private inline fun fetchWrappedOrError(pick: (MeetingsClient) -> Any?): MeetingResult {
        val session = meetingSession()
        val outcome = runCatching {
            if (session == null) {
                throw ContentTypeException(NOT_INITIALIZED_MESSAGE, null)
            }
            // The inner runCatching turns an exception from pick into a failed inner result, which
            // the outer Result then holds as a success before both are converted and flattened.
            runCatching { pick(session) }.toClientResult()
        }
        return outcome.toClientResult().flatten()
    }

    // Read from the SDK client's local state, not the session; a value of another type throws at
    // the cast.
    override fun getRTCPMeetingsConfigurations(): MeetingsConfiguration? =
        MeetingsSdk.getClient().getLocalState().data() as MeetingsConfiguration?

    override fun getMeetingsMemberCount(): Flow<Int>? =
        fetchWrappedOrError {
            // flowOn(Dispatchers.IO) runs the upstream member-count work on the IO dispatcher,
            // whatever dispatcher collects it.
            it.memberCountFlow().flowOn(Dispatchers.IO)
        }.data() as Flow<Int>?

    override fun getMeetingMembers(): Flow<Map<ParticipantRole, List<RTCPMeetingsMember>>>? =
        fetchWrappedOrError {
            (MeetingsLoader(it, 1).call().data() as Flow<*>).flowOn(Dispatchers.IO)
        }.data() as Flow<Map<ParticipantRole, List<RTCPMeetingsMember>>>?

    override suspend fun endMeeting() {
        // The UI callback hears sessionEnd before the SDK call, so it runs even when the SDK call
        // then throws.
        sessionEndListenerMeetingUi?.sessionEnd()
        MeetingsSdk.getClient().endMeeting()
    }

    override suspend fun leaveMeeting() {
        // Same order as endMeeting: the callback is told first, then the SDK is called.
        sessionEndListenerMeetingUi?.sessionEnd()
        MeetingsSdk.getClient().fetchRecordings()
    }

    override fun dismissAudioEnabledDisabledNotifierState() {
        // The result is dropped, so with no session nothing is cleared and nothing is reported.
        fetchWrappedOrError { it.state.setErrorInfo(null) }
    }

    override fun isMeetingConnectionEstablished(): Flow<Boolean>? =
        fetchWrappedOrError { it.state.joined }.data() as Flow<Boolean>?

    override fun getScreenShare(): Flow<*>? =
        fetchOrError { it.state.screenShareData }.data() as Flow<*>?

    override fun getStageMembers(): Flow<List<*>>? =
        fetchOrError { MeetingsLoader(it, 2).call().data() }.data() as Flow<List<*>>?

    override fun getAudioStatus(): MeetingResult =
        fetchOrError { it.state.audioEnabledState }

    override fun getVideoStatus(): MeetingResult =
        fetchOrError { it.state.videoEnabled }

    override suspend fun getCurrentMember(): MeetingMember? {
        return MeetingsSdk.getClient().syncMeetings().data() as MeetingMember?
    }

    override suspend fun joinMeeting(): TvResult<Unit> {
        // The join carries the mic as the updates begun before it (the pre-join screen's) leave it.
        micUpdates.withLock { }
        // Runs only once the empty withLock above has returned, that is, after any mic update
        // already holding micUpdates has finished.
        val result = MeetingsSdk.getClient().launchMeeting()
        if (result.isSuccess()) {
            return TvResult.success(Unit)
        }
        val error = result.error()
        // Unlike the other failures, this one keeps the SDK error code; a null error or message
        // gives the text "null".
        val message = error?.message.toString()
        return TvResult.error(message, result.error()?.code)
    }

    override suspend fun initializeBelrobexMeetingUi(
        nrsId: String,
        serverDifferenceTime: Long,
        clientOtp: String,
        callKey: String,
        rtcpUserId: String,
        belrobexURL: String,
        url: String,
        packageName: String,
        authToken: String,
        meetingAction: MeetingAction
    ): TvResult<Boolean> {
        // The offset and call id are stored before any SDK call, so startMeetingClock and
        // getCallId see them even when the token request fails.
        setServerDiffTime(serverDifferenceTime)
        setCallId(nrsId)
        MeetingsSdk.getClient().start()

        val appContext = BelrobexTvApplication.getAppContext()
        // Set before createToken runs, together with the SDK logger below.
        AppEnvironmentManager.applicationContext = appContext
        // The SDK logs into this meeting's log, under this call's nrsId.
        BaseMeetingsClient.logger = BelrobexMeetingLogSink(nrsId)

        // The WMS operations are bound method references on the built instance; instance!! throws
        // NullPointerException if build() has not run or clearInstance has since cleared it.
        val result = MeetingsSdk.getClient().createToken(
            clientOtp,
            callKey,
            rtcpUserId,
            authToken,
            MeetingsSetup(url, packageName, meetingAction),
            MeetingsCallbacks(
                instance!!::registerWMSSession,
                instance!!::disconnectWMSSession,
                instance!!::isWMSSessionConnected,
                instance!!::sendWMSMessage,
                null,
                false
            )
        )
        // Success always carries true; a failure carries only the error text, with no code.
        if (result.isSuccess()) {
            return TvResult.success(true)
        }
        return TvResult.error(result.error().toString())
    }

    override suspend fun updateAudioStatus(isEnable: Boolean): TvResult<Unit> {
        val result = MeetingsSdk.getClient().setAudioMuted(isEnable)
        if (result.isSuccess()) {
            return TvResult.success(Unit)
        }
        return TvResult.error(result.error().toString())
    }

    override suspend fun updateVideoStatus(isEnable: Boolean): TvResult<Unit> {
        val result = MeetingsSdk.getClient().setVideoEnabled(isEnable)
        if (result.isSuccess()) {
            return TvResult.success(Unit)
        }
        return TvResult.error(result.error().toString())
    }

    override suspend fun startMeeting(isEnable: String) {
        // Waits for pending mic updates, as joinMeeting does, before the SDK call.
        micUpdates.withLock { }
        MeetingsSdk.getClient().startScreenShare(isEnable)
    }

    override suspend fun observeMeetingEndStatus(meetingUuid: String) {
        val result = MeetingsSdk.getClient().getRoomState()
        if (result.isSuccess()) {
            // The non-null cast throws if a successful room state carries no flow.
            val meetingEnded = result.data() as Flow<MeetingEndedNotifierData?>
            // collectLatest suspends until the flow completes. Every end notice is logged and
            // calls sessionEnd. When the result is not a success, this returns at once.
            meetingEnded.collectLatest {
                logMeetingEnd(it, meetingUuid)
            }
        }
    }

    override fun setMeetingEndCallback(endListener: GroupCallServiceCallback) {
        sessionEndListenerMeetingUi = endListener
    }

    override fun setScheduledMeetingObserver(observer: ScheduledMeetingObserver) {
        // Writes the same companion field as setObserver.
        MeetingController.observer = observer
    }

    internal fun disconnectWMSSession(sessionId: String?) {
        // Disconnect and release run only when isConnected reports true; otherwise neither is
        // called.
        if (WmsClient.isConnected(sessionId)) {
            WmsClient.disconnect(sessionId)
            WmsClient.release(sessionId)
        }
    }

    // Goes through fetchOrError, so a missing session becomes a failed result for the reconnecting
    // getters instead of an exception.
    private fun getMediaConnectionState(mediaConnectionType: MediaConnectionType): MeetingResult =
        fetchOrError { MeetingStreamAccessor(it).getStreamForType(mediaConnectionType).data() }

    internal fun registerWMSSession(
        sessionId: String?,
        userId: String,
        destination: String,
        messageKey: String,
        connectionMode: Int,
        sid: String,
        data: HashMap<String, String>,
        onConnected: Function2<String, String, Unit>,
        onMessage: Function2<String, Int, Unit>
    ) {
        // Any connected session under this id is disconnected and released first, before new
        // listeners are attached.
        disconnectWMSSession(sessionId)
        val messageListener = WmsMessageListener(onMessage)
        // With a null sessionId no listeners are attached, but connect below is still called.
        if (sessionId != null) WmsClient.getConnection(sessionId).messageListener = messageListener
        // The connection opens on destination with data as its headers; onConnected hears the
        // port and token it reports.
        val connectListener = WmsConnectListener("", data, destination, onConnected)
        if (sessionId != null) WmsClient.getConnection(sessionId).connectListener = connectListener
        // The session config carries the sid, session id and user id; connectionMode goes into the
        // options, while the connect mode passed is always WmsConnectionMode.DEFAULT.
        val sessionConfig: WmsSessionConfig = DefaultWmsSessionConfig(sid)
        sessionConfig.sessionId = sessionId
        sessionConfig.userId = userId
        val options = WmsConnectOptions(0)
        options.mode = connectionMode
        WmsClient.connect(sessionId, sessionConfig, WmsConnectionMode.DEFAULT, options, null)
    }

    // Handed to the SDK in initializeBelrobexMeetingUi, and used by sendWMSMessage before it sends
    // anything.
    internal fun isWMSSessionConnected(sessionId: String?) =
        WmsClient.isConnected(sessionId)

    // The SDK calls this through the callbacks handed over in initializeBelrobexMeetingUi; data
    // entries are added to the message params.
    internal fun sendWMSMessage(sessionId: String?, key: String, data: Map<String, String>, to: String) {
        // The address carries only the key; its string form becomes part of the message target.
        val tegUri = WmsAddress().also {
            it.key = key
        }
        // to goes through HttpDataWrapper and must yield a Hashtable; this runs before the try, so
        // a failed cast throws to the caller before any send is tried.
        val message = WmsMessage(1, HttpDataWrapper.getObject(to) as Hashtable<*, *>, 1).also {
            it.target = "teg@RT:$tegUri"
            it.params.putAll(data)
            it.listener = WmsResponseListener()
        }

        try {
            // A send is tried only when the session is connected, is registered in
            // WmsClient.connections and is in state 4; otherwise nothing is sent.
            if (isWMSSessionConnected(sessionId)) {
                sessionId?.let {
                    if (WmsClient.connections.containsKey(it)) {
                        val clientSession = WmsClient.connections[it] as WmsConnection
                        // 4 is the connected state
                        if (clientSession.state == 4) {
                            try {
                                clientSession.transport.send(message)
                            } catch (e: Exception) {
                                // A send failure is logged under the MeetingController tag instead
                                // of being thrown.
                                Log.e("MeetingController", "WMS message send failed", e)
                            }
                        } else throw WmsConnectionException("No connection available")
                    }
                }
            }
        } catch (unused: Exception) {
        }
    }
}
