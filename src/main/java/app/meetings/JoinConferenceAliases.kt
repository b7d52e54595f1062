/*
 * Gives the token response, the call session, the call state and the configuration objects second
 * names. Each alias is a getter, or a getter and setter, that forwards straight to one field, so
 * reads and writes through it land on that field and nothing is cached. The componentN operators
 * let callers destructure the feature, toolbar, global-settings and WMS objects by position.
 * Suspend wrappers forward the token validation, the WMS connect and the tracker's send under
 * other names. One launch overload runs a MeetingSessionCoroutine as a plain coroutine body.
 */
package app.meetings

import app.meeting.model.GlobalSettings
import app.meeting.model.RTCPMeetingsConfigurations
import app.meeting.model.RTCPWMSConfiguration
import app.meeting.model.AclState
import meeting.api.MeetingApiClient
import app.holder.TaggedWrapper
import app.metrics.StatsCollector
import app.signaling.SignalingCoroutine
import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

// The client token (validate) response and the call state under the names the join and its
// state suppliers (JoinConferenceCoroutine, StateSupplier) read and write them by.

/** The user the token was issued for, and its parts. */
val MeetingSessionInfo.header: AclInfo? get() = user
/**
 * Forwards to displayName on every read; it is reached as header?.name, since header itself can be
 * null.
 */
val AclInfo.name: String? get() = displayName
val AclInfo.address: String? get() = aclName
val AclInfo.count: Int? get() = aclValue
/**
 * Non-null, unlike the other AclInfo aliases: skipWaitingRoom is read as a plain Boolean.
 */
val AclInfo.flag: Boolean get() = skipWaitingRoom

/** The conference's ACL, the recording flag, the server time, the conference id and details. */
val MeetingSessionInfo.mode: Int? get() = conferenceAcl
/**
 * recordingEnabled comes back as a non-null Boolean, while the other session aliases here are
 * nullable.
 */
val MeetingSessionInfo.flagB: Boolean get() = recordingEnabled
val MeetingSessionInfo.serverTime: Long? get() = time
val MeetingSessionInfo.conferenceId: String? get() = confId
/**
 * The conference details stay nullable, so callers must handle a token response that carries none.
 */
val MeetingSessionInfo.conference: MeetingInfo? get() = conferenceDetails

/** The client stats settings: the interval and the largest batch. */
val MeetingStatsConfig.rate: Long? get() = statsInterval
/**
 * statsMaxSize is nullable like statsInterval behind rate.
 */
val MeetingStatsConfig.maxBufferSize: Int? get() = statsMaxSize

/** The cause of a failed result. */
val RTCPMeetingsClientResult.Error.throwable: Throwable? get() = cause

/** The client token validation (users/{meetingId}/validate) under the names the join passes. */
internal suspend fun MeetingApiClient.createSession(meetingId: String, callKey: String, authToken: String, sessionKey: String?): HttpResult =
    clientTokenRequest(TaggedWrapper(24, this), meetingId, callKey, authToken, sessionKey ?: "")

/** The WMS connect (with its retries) under the name the join calls it by. */
suspend fun MeetingsClient.connectWithRetry(): RTCPMeetingsClientResult<Unit> = connectWms()

/** The connection-stage tracker of the meeting event log (TextCompat's). */
var TextCompat.Companion.sessionTracker: StatsCollector?
    get() = TextCompat.sTracker
    set(value) { TextCompat.sTracker = value }

/** The tracker's background job: every two minutes it sends the queued event log. */
var StatsCollector.job: Job?
    get() = pollTimer
    set(value) { pollTimer = value }
/**
 * Builds a SignalingCoroutine over this collector with the argument 9 and suspends until its run
 * returns.
 */
suspend fun StatsCollector.processEvents() = SignalingCoroutine(this, 9).run()

/** The call's connections (the call session) and its stats collector. */
val MeetingsClient.connections: CallSession get() = rtcManager
/**
 * The client's webSocket field is what holds the CallStatsCollector; assigning statsConfig
 * replaces it, and assigning null clears it.
 */
var MeetingsClient.statsConfig: CallStatsCollector?
    get() = webSocket
    set(value) { webSocket = value }

/** The call session's streams under the names the join sets them by. */
var CallSession.audioConnection: UpStreamConnection?
    get() = mainStream
    set(value) { mainStream = value }
/**
 * Backed by screenStream, the same field collectVideoUpstream starts as the video upstream.
 */
var CallSession.videoConnection: UpStreamConnection?
    get() = screenStream
    set(value) { screenStream = value }
/**
 * Backed by audioStream, the field IceCandidatesJob reads; while it is null, that job skips every
 * step and returns empty candidates with ConnectionState.UNDEFINED.
 */
var CallSession.screenConnection: UpStreamConnection?
    get() = audioStream
    set(value) { audioStream = value }
/**
 * Backed by firstRemoteStream, which publishOffer requires; it throws "Audio downstream is not
 * created" when this is null.
 */
var CallSession.audioDownConnection: DownStreamConnection?
    get() = firstRemoteStream
    set(value) { firstRemoteStream = value }
/**
 * Backed by secondRemoteStream.
 */
var CallSession.videoDownConnection: DownStreamConnection?
    get() = secondRemoteStream
    set(value) { secondRemoteStream = value }
/**
 * Backed by thirdRemoteStream.
 */
var CallSession.screenDownConnection: DownStreamConnection?
    get() = thirdRemoteStream
    set(value) { thirdRemoteStream = value }

/**
 * The stream id to SSRC maps the stats collector reads through StateSupplier 4 and 5: the audio
 * streams', and the video streams' of the grid and of the stage layout.
 */
val CallSession.layoutConstraints get() = streamParams
/**
 * The grid's video map lives in streamMetadata.
 */
val CallSession.gridConstraints get() = streamMetadata
/**
 * The stage layout's video map lives in streamStates.
 */
val CallSession.stageConstraints get() = streamStates

/** The joined user's configuration (callInfo) and the layout the call shows. */
var CallStateHolder.meetingFeatures: RTCPMeetingsConfigurations?
    get() = callInfo
    set(value) { callInfo = value }
/**
 * Both layout aliases are read-only; roleState reads mutableLayout and stageFlow reads layout.
 */
val CallStateHolder.roleState get() = mutableLayout
val CallStateHolder.stageFlow get() = layout

/** The configuration's global settings and UI preferences. */
var RTCPMeetingsConfigurations.globalSettings: GlobalSettings?
    get() = dispatcher
    set(value) { dispatcher = value }
/**
 * Backed by the configuration's aclState field, typed AclState.
 */
var RTCPMeetingsConfigurations.uiPreference: AclState?
    get() = aclState
    set(value) { aclState = value }

// The flags of the global settings, UI preferences and WMS configuration in their constructors' order.
operator fun MeetingFeatures.component1() = isStereoDownStreamEnabled
/**
 * Position N returns the N-th flag listed, so val (stereoDown, computerAudio) = features reads
 * isStereoDownStreamEnabled, then isComputerAudioEnabled. Reordering these lines changes what
 * every destructuring caller receives.
 */
operator fun MeetingFeatures.component2() = isComputerAudioEnabled
operator fun MeetingFeatures.component3() = isLayoutSwitchEnabled
operator fun MeetingFeatures.component4() = isSpotlightAudioRestrictionEnabled
operator fun MeetingFeatures.component5() = isNotebookLHSEnabled
operator fun MeetingFeatures.component6() = isHighResolutionEnabled
operator fun MeetingFeatures.component7() = isThreadsInConferenceEnabled
operator fun MeetingFeatures.component8() = isPersonalConfigEnabled
operator fun MeetingFeatures.component9() = isParallelConnectionEnabled
operator fun MeetingFeatures.component10() = isCoHostEnabled
operator fun MeetingFeatures.component11() = isDownstreamConnectionEnabled
operator fun MeetingFeatures.component12() = isNomenclatureEnabled
operator fun MeetingFeatures.component13() = isUnifiedMixingEnabled
operator fun MeetingFeatures.component14() = isBubbleUIEnabled
operator fun MeetingFeatures.component15() = isDefaultGridViewEnabled
operator fun MeetingFeatures.component16() = isReservedFlagEnabled
operator fun MeetingFeatures.component17() = isTrackCloseEnabled
/**
 * Position 15 matches GlobalSettings.component15 below (the default grid flag).
 */
operator fun MeetingFeatures.component18() = isNotebookIntegrationEnabled
operator fun MeetingFeatures.component19() = isCloseTrackWithoutConnectionEnabled
operator fun MeetingFeatures.component20() = isKickoutEnabled
operator fun MeetingFeatures.component21() = isUnifiedSDPEnabled
operator fun MeetingFeatures.component22() = isBookmarkEnabled
operator fun MeetingFeatures.component23() = isPersonalConferenceChatIndependencyAllowed
operator fun MeetingFeatures.component24() = isDeviceListenerEnabled
operator fun MeetingFeatures.component25() = isInstantConferenceInviteAllowed
operator fun MeetingFeatures.component26() = isHostRejoinEnabled
operator fun MeetingFeatures.component27() = isVideoEffectsEnabled
operator fun MeetingFeatures.component28() = isStereoUpstreamEnabled
operator fun MeetingFeatures.component29() = isChatSwitchEnabled
operator fun MeetingFeatures.component30() = isSmartAudioConferenceEnabled
operator fun MeetingFeatures.component31() = isCoHostStartEnabled
operator fun MeetingFeatures.component32() = isAudioStreamingEnabled
operator fun MeetingFeatures.component33() = isAssignAsHostAllowed
operator fun MeetingFeatures.component34() = isEventLogEnabled
operator fun MeetingFeatures.component35() = isAnimeSmileyEnabled
operator fun MeetingFeatures.component36() = isRecordingAllowed
operator fun MeetingFeatures.component37() = isRecordingEnabled
operator fun MeetingFeatures.component38() = isMuteUserEnabled
operator fun MeetingFeatures.component39() = isStreamingEnabled
operator fun MeetingFeatures.component40() = isEventNomenclatureEnabled
operator fun MeetingFeatures.component41() = isScreenShareLayoutEnabled
operator fun MeetingFeatures.component42() = isConfigurationsEnabled
operator fun MeetingFeatures.component43() = isSwitchToVideoAllowed
operator fun MeetingFeatures.component44() = isAssociateResourceEnabled
operator fun MeetingFeatures.component45() = isSpecialReactionsEnabled
operator fun MeetingFeatures.component46() = isWhiteBoardAllowed
operator fun MeetingFeatures.component47() = isGuestConferenceEnabled
operator fun MeetingFeatures.component48() = isNewAudioGridViewEnabled
operator fun MeetingFeatures.component49() = isSmartConferenceEnabled
operator fun MeetingFeatures.component50() = isSecondaryAdminAudioRestrictionEnabled
operator fun MeetingFeatures.component51() = isGridSubscriberEnabled
/**
 * Position 51 matches GlobalSettings.component51 below (the grid subscriber flag).
 */
operator fun MeetingFeatures.component52() = isGridViewEnabled
operator fun MeetingFeatures.component53() = isPinUserVideoEnabled
operator fun MeetingFeatures.component54() = isSpotlightEnabled
operator fun MeetingFeatures.component55() = isLowBandwidthModeEnabled
operator fun MeetingFeatures.component56() = isSetAsHostEnabled
operator fun MeetingFeatures.component57() = isPresentationRequestsEnabled
operator fun MeetingFeatures.component58() = isMuteAllEnabled
operator fun MeetingFeatures.component59() = isVideoEffectsSettingsEnabled
operator fun MeetingFeatures.component60() = isAddDeviceEnabled
operator fun MeetingFeatures.component61() = isGroupCallFocusModeAllowed
operator fun MeetingFeatures.component62() = isGifsEnabled
operator fun MeetingFeatures.component63() = isStatsEnabled
operator fun MeetingFeatures.component64() = isActiveSpeakerInGridViewEnabled
operator fun MeetingFeatures.component65() = isSVCEnabled
/**
 * Toolbar visibility flags by position, 1 to 26; inserting one shifts every later destructured
 * name.
 */
operator fun ToolbarOptions.component1() = showBtnPreviewClose
operator fun ToolbarOptions.component2() = showBtnScreenShare
operator fun ToolbarOptions.component3() = showBtnMuteAudio
operator fun ToolbarOptions.component4() = showOptionMakeHost
operator fun ToolbarOptions.component5() = showTitleInConference
operator fun ToolbarOptions.component6() = showOptionPinVideo
operator fun ToolbarOptions.component7() = showBtnMinimize
operator fun ToolbarOptions.component8() = showBtnStageView
operator fun ToolbarOptions.component9() = showBtnDisplayNameInPreview
operator fun ToolbarOptions.component10() = showEndBtn
operator fun ToolbarOptions.component11() = showBtnMuteVideo
operator fun ToolbarOptions.component12() = showBtnChat
operator fun ToolbarOptions.component13() = showBtnStartStreaming
/**
 * allowAssignAndLeave sits among the show flags at position 14, so a caller counting only show
 * flags lands one slot off.
 */
operator fun ToolbarOptions.component14() = allowAssignAndLeave
operator fun ToolbarOptions.component15() = showBtnSettings
operator fun ToolbarOptions.component16() = showBtnGridView
operator fun ToolbarOptions.component17() = showOptionMakeCoHost
operator fun ToolbarOptions.component18() = editDisplayNameInPreview
operator fun ToolbarOptions.component19() = showBackBtn
operator fun ToolbarOptions.component20() = showOptionSpotlight
operator fun ToolbarOptions.component21() = showBtnStartRecording
operator fun ToolbarOptions.component22() = showAudioOutputDropdown
operator fun ToolbarOptions.component23() = showUserOptionMute
operator fun ToolbarOptions.component24() = showBtnParticipants
operator fun ToolbarOptions.component25() = showActiveSpeakerGridView
operator fun ToolbarOptions.component26() = showOptionUpdateRole
/**
 * GlobalSettings defines only positions 15 and 51, the same slots as MeetingFeatures' default-grid
 * and grid-subscriber flags. A destructuring of it has to skip positions 1 to 14 and 16 to 50 with
 * underscores, since Kotlin does not call componentN for skipped entries. sendJoinRequest reads
 * these two fields directly: the grid view is on only when both are true.
 */
operator fun GlobalSettings.component15() = defaultGridEnabled
/**
 * gridSubscriberEnabled may be null; sendJoinRequest treats null as off by comparing with true.
 */
operator fun GlobalSettings.component51() = gridSubscriberEnabled
/**
 * Positions 1 to 3 hand back the register, disconnect and connected-check values themselves. These
 * are the same values MeetingFlowAliases invokes with a session or user id, so a destructured one
 * is called later rather than evaluated here.
 */
operator fun RTCPWMSConfiguration.component1() = registerWMSSession
operator fun RTCPWMSConfiguration.component2() = disconnectWMSSession
operator fun RTCPWMSConfiguration.component3() = isWMSSessionConnected
/**
 * The message dispatcher is returned as held, not invoked.
 */
operator fun RTCPWMSConfiguration.component4() = wmsMessageDispatcher
/**
 * sessionId closes the order; the id, meetingId and activeSession aliases in MeetingFlowAliases
 * read the same field.
 */
operator fun RTCPWMSConfiguration.component5() = sessionId

/** Launches one of the client's compiled actions (a MeetingSessionCoroutine, as StateSupplier starts it) in [context]. */
@Suppress("UNCHECKED_CAST")
fun CoroutineScope.launch(context: CoroutineContext, block: MeetingSessionCoroutine): Job =
    launch(context, block = block as suspend CoroutineScope.() -> Unit)
