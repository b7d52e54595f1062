/*
 * Holds the shared state of one meeting call: ids and configuration stored at join,
 * MutableStateFlow holders that are mostly paired with read-only asStateFlow views, zero-buffer
 * shared flows for one-off events, job handles and dispatchers. Writers change state through
 * setters such as applyCallInfo, setShareSource, setShareStatus and setMeetingState, while
 * observers collect the flows. The share setters first clear every share holder through
 * resetShareState, so only the latest approval or denial stays visible. A supervisor-backed IO
 * scope runs chat sends, and getUserName blocks its caller while a stale cached name is fetched
 * again.
 */
package app.meetings;

import app.meeting.model.AudioEnabledDisabledNotifierData;
import app.meeting.model.RTCPMeetingsConfigurations;
import app.meeting.model.ConnectionStatus;
import app.meeting.model.HostDetails;
import app.meeting.model.LayoutMode;
import app.meeting.model.MediaType;
import app.meeting.model.MeetingConfig;
import app.meeting.model.MeetingDetails;
import app.meeting.model.RequestStatus;
import app.meeting.model.ShareRequestApprovedNotifierData;
import app.meeting.model.ShareRequestDeniedNotifierData;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CancellationException;
import kotlin.Triple;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.SharedFlowKt;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;
import kotlinx.serialization.json.JsonObject;
import time.TimeUtils;

public final class CallStateHolder {
    /**
     * Background job handles. NetworkStatusJob cancels the old networkStatusJob and
     * sendChatMessage cancels the old messageJob before each overwrites its handle, so a replaced
     * job is never left running unnoticed.
     */
    public Job networkStatusJob;
    public Job pendingJob;
    public Job reconnectJob;
    public Job messageJob;
    /**
     * Conference id. applyCallInfo writes it from getConfId, even when that is null, and
     * setConferenceId writes it too; getCallId, getConferenceId and getId all return it.
     */
    public String callId;
    public String callType;
    public String clientId;
    public MeetingConfig configuration;
    /**
     * Null until the join stores it. getCachedCallDuration and getUserName both handle the null
     * case, and getCallInfo and getConference return the field unchanged.
     */
    public RTCPMeetingsConfigurations callInfo;
    /** What the join stores from the client token: the WMS session id, the CSRF token and the stream details. */
    public String ownerName;
    public String rtcpCsrfToken;
    public app.meeting.model.StreamInfo meetingInfo;
    public Integer errorCode;
    /**
     * Lazy cache behind getCachedCallDuration. It stays null while callInfo is null, and once it
     * is filled it is never recomputed.
     */
    public Long cachedDuration;
    /** Whether the local video is on, as the media toggle compares and sets it: videoEnabledState. */
    public boolean getMuted() {
        // Boolean.TRUE.equals reads a null flow value as false instead of failing on unboxing.
        return Boolean.TRUE.equals(videoEnabledState.getValue());
    }

    public void setMuted(boolean value) {
        videoEnabledState.setValue(value);
    }
    public boolean initialized;
    /**
     * Plain copy of the meeting state. setMeetingState writes both this field and
     * connectionStatus; a direct write here leaves the flow unchanged.
     */
    public ConnectionStatus connectionState = ConnectionStatus.NONE;
    public final long callTimeoutMs;
    public Map participants;
    public HashMap<Object, Object> userCache;
    /**
     * Fixed key strings. getAudioStreamId returns retryOfferAudioKey, getVideoStreamId returns
     * retryOfferVideoKey, and getRetryStartKey and getRetryOfferAudioKey return theirs directly.
     */
    public final String ringAllKey;
    public final String retryStartKey;
    public final String retryOfferAudioKey;
    public final String retryOfferVideoKey;
    public JsonObject pendingState;
    public String deviceType;
    public final Object defaultViewState;
    /**
     * Most holders below come in pairs: a MutableStateFlow that owners write, and a StateFlow view
     * made by asStateFlow that callers can collect but cannot cast back to set.
     */
    public final MutableStateFlow viewState;
    public final MutableStateFlow selectedParticipantState;
    public final MutableStateFlow joinedState;
    public final StateFlow joined;
    public final MutableStateFlow audioEnabledState;
    public final MutableStateFlow hostNameState;
    public final StateFlow hostName;
    public final MutableStateFlow hostIdState;
    public final StateFlow hostId;
    public final MutableStateFlow meetingLinkState;
    public final StateFlow meetingLink;
    public final MutableStateFlow startTimeState;
    /**
     * Unlike its neighbours, startTimeFlow is the same mutable object as startTimeState, not a
     * read-only view.
     */
    public final MutableStateFlow startTimeFlow;
    public final MutableStateFlow titleState;
    public final StateFlow title;
    public final MutableStateFlow streamingState;
    public final StateFlow streaming;
    public final MutableStateFlow screenShareFlagState;
    public final StateFlow screenShareFlag;
    public final MutableStateFlow videoEnabledState;
    public final StateFlow videoEnabled;
    public final MutableStateFlow accessState;
    public final StateFlow access;
    public final MutableStateFlow recordingFlow;
    public final MutableStateFlow reactionState;
    public final StateFlow reaction;
    public final MutableStateFlow activeSpeakerState;
    public final MutableStateFlow participantListState;
    public long startTime;
    public final ArrayList eventList;
    public final MutableStateFlow layoutModeState;
    public final StateFlow layoutMode;
    public final MutableStateFlow handRaisedState;
    public final MutableStateFlow shareStatusState;
    public final StateFlow shareStatus;
    public final MutableStateFlow participantStatusState;
    public final StateFlow participantStatusFlow;
    public final MutableStateFlow videoMuteFlow;
    public final StateFlow videoMute;
    public final MutableStateFlow waitingState;
    public final StateFlow waiting;
    public final MutableStateFlow screenShareActive;
    public final StateFlow screenShareActiveFlow;
    public final MutableStateFlow shareErrorState;
    public final MutableStateFlow shareApprovedState;
    public final StateFlow shareApproved;
    public final MutableStateFlow shareRequestState;
    public final StateFlow shareRequest;
    public final MutableStateFlow shareDeniedState;
    public final StateFlow shareDenied;
    public final MutableStateFlow chatMessageState;
    public final MutableStateFlow pinnedMessageState;
    public final StateFlow pinnedMessage;
    public final MutableStateFlow networkQualityState;
    public final MutableStateFlow connectionErrorState;
    public final MutableStateFlow screenShareData;
    public final MutableStateFlow screenShareDeniedData;
    public final MutableStateFlow whiteboardData;
    public final MutableStateFlow whiteboardDeniedData;
    public final MutableStateFlow reconnectingState;
    public final StateFlow reconnecting;
    public final MutableStateFlow endReasonState;
    /**
     * eventChannel, errorChannel and statusChannel have no replay and no buffer. Emit suspends
     * until every current subscriber has taken the value, and when there are no subscribers the
     * value is dropped at once.
     */
    public final MutableSharedFlow eventChannel;
    public final MutableSharedFlow errorChannel;
    public final MutableStateFlow speakerState;
    public final StateFlow speaker;
    public final MutableStateFlow notificationState;
    public final MutableSharedFlow statusChannel;
    public final HashMap pendingNotifications;
    public final HashMap pendingTrackMap;
    public final HashMap pendingShareMap;
    /**
     * Each limitedParallelism(1) call returns its own view. Tasks on any one of these three run
     * one at a time in order, but they can run alongside tasks queued on the other two.
     */
    public final CoroutineDispatcher eventScope;
    public final CoroutineDispatcher sessionScope;
    public final CoroutineDispatcher uiScope;
    /**
     * Built on a SupervisorJob, so a failing child such as a chat send cancels neither the scope
     * nor its other children; children run on the IO dispatcher by default.
     */
    public final CoroutineScope coroutineScope;
    public final LinkedHashMap sessionEvents;

    public CallStateHolder() {
        // 35000 ms, that is 35 seconds.
        callTimeoutMs = 35000L;
        participants = new HashMap<>();
        userCache = new HashMap<>();
        ringAllKey = "RING_ALL_KEY";
        retryStartKey = "RETRY_START_KEY";
        retryOfferAudioKey = "RETRY_OFFER_AUDIO_KEY";
        retryOfferVideoKey = "RETRY_OFFER_VIDEO_KEY";
        // Empty map, so pendingState starts out non-null.
        pendingState = new JsonObject(MapsKt.emptyMap());
        deviceType = "mobile";
        // The default view value's class (an R8 name, case 5) is not in the tree; nothing reads viewState.
        defaultViewState = new Object();
        viewState = StateFlowKt.MutableStateFlow(defaultViewState);
        selectedParticipantState = StateFlowKt.MutableStateFlow(null);
        // The same FALSE and TRUE instances seed every flag holder below. All flags start false
        // except audioEnabledState and videoEnabledState, which start true.
        Boolean no = Boolean.FALSE;
        joinedState = StateFlowKt.MutableStateFlow(no);
        joined = FlowKt.asStateFlow(joinedState);
        Boolean yes = Boolean.TRUE;
        audioEnabledState = StateFlowKt.MutableStateFlow(yes);
        hostNameState = StateFlowKt.MutableStateFlow(null);
        hostName = FlowKt.asStateFlow(hostNameState);
        hostIdState = StateFlowKt.MutableStateFlow(null);
        hostId = FlowKt.asStateFlow(hostIdState);
        meetingLinkState = StateFlowKt.MutableStateFlow(null);
        meetingLink = FlowKt.asStateFlow(meetingLinkState);
        startTimeState = StateFlowKt.MutableStateFlow(null);
        startTimeFlow = startTimeState;
        titleState = StateFlowKt.MutableStateFlow(null);
        title = FlowKt.asStateFlow(titleState);
        streamingState = StateFlowKt.MutableStateFlow(no);
        streaming = FlowKt.asStateFlow(streamingState);
        screenShareFlagState = StateFlowKt.MutableStateFlow(no);
        screenShareFlag = FlowKt.asStateFlow(screenShareFlagState);
        videoEnabledState = StateFlowKt.MutableStateFlow(yes);
        videoEnabled = FlowKt.asStateFlow(videoEnabledState);
        accessState = StateFlowKt.MutableStateFlow(RequestStatus.ALLOWED);
        access = FlowKt.asStateFlow(accessState);
        recordingFlow = StateFlowKt.MutableStateFlow(no);
        StateFlowKt.MutableStateFlow(8);
        StateFlowKt.MutableStateFlow(1);
        StateFlowKt.MutableStateFlow(null);
        reactionState = StateFlowKt.MutableStateFlow(null);
        reaction = FlowKt.asStateFlow(reactionState);
        activeSpeakerState = StateFlowKt.MutableStateFlow(null);
        participantListState = StateFlowKt.MutableStateFlow(CollectionsKt.emptyList());
        startTime = -1L;
        eventList = new ArrayList<>();
        layoutModeState = StateFlowKt.MutableStateFlow(LayoutMode.STAGE);
        layoutMode = FlowKt.asStateFlow(layoutModeState);
        handRaisedState = StateFlowKt.MutableStateFlow(no);
        // Share status and participant status start as (false, "", "") rather than null, so
        // collectors can read the first value without a null check. updateParticipantStatus later
        // writes (isSharing, clientId, displayName) into participantStatusState.
        shareStatusState = StateFlowKt.MutableStateFlow(new Triple(no, "", ""));
        shareStatus = FlowKt.asStateFlow(shareStatusState);
        participantStatusState = StateFlowKt.MutableStateFlow(new Triple(no, "", ""));
        participantStatusFlow = FlowKt.asStateFlow(participantStatusState);
        videoMuteFlow = StateFlowKt.MutableStateFlow(no);
        videoMute = FlowKt.asStateFlow(videoMuteFlow);
        waitingState = StateFlowKt.MutableStateFlow(no);
        waiting = FlowKt.asStateFlow(waitingState);
        screenShareActive = StateFlowKt.MutableStateFlow(no);
        screenShareActiveFlow = FlowKt.asStateFlow(screenShareActive);
        shareErrorState = StateFlowKt.MutableStateFlow(null);
        shareApprovedState = StateFlowKt.MutableStateFlow(null);
        shareApproved = FlowKt.asStateFlow(shareApprovedState);
        shareRequestState = StateFlowKt.MutableStateFlow(null);
        shareRequest = FlowKt.asStateFlow(shareRequestState);
        shareDeniedState = StateFlowKt.MutableStateFlow(null);
        shareDenied = FlowKt.asStateFlow(shareDeniedState);
        chatMessageState = StateFlowKt.MutableStateFlow(null);
        pinnedMessageState = StateFlowKt.MutableStateFlow(null);
        pinnedMessage = FlowKt.asStateFlow(pinnedMessageState);
        networkQualityState = StateFlowKt.MutableStateFlow(null);
        connectionErrorState = StateFlowKt.MutableStateFlow(null);
        screenShareData = StateFlowKt.MutableStateFlow(null);
        screenShareDeniedData = StateFlowKt.MutableStateFlow(null);
        whiteboardData = StateFlowKt.MutableStateFlow(null);
        whiteboardDeniedData = StateFlowKt.MutableStateFlow(null);
        reconnectingState = StateFlowKt.MutableStateFlow(no);
        reconnecting = FlowKt.asStateFlow(reconnectingState);
        endReasonState = StateFlowKt.MutableStateFlow(null);
        eventChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        errorChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        speakerState = StateFlowKt.MutableStateFlow(no);
        speaker = FlowKt.asStateFlow(speakerState);
        SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        notificationState = StateFlowKt.MutableStateFlow(null);
        statusChannel = SharedFlowKt.MutableSharedFlow(0, 0, BufferOverflow.SUSPEND);
        pendingNotifications = new HashMap<>();
        pendingTrackMap = new HashMap<>();
        pendingShareMap = new HashMap<>();
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        // single-threaded views of the IO dispatcher
        eventScope = ioDispatcher.limitedParallelism(1, null);
        sessionScope = ioDispatcher.limitedParallelism(1, null);
        uiScope = ioDispatcher.limitedParallelism(1, null);
        new LinkedHashMap<>();
        coroutineScope = CoroutineScopeKt.CoroutineScope(SupervisorKt.SupervisorJob(null).plus(ioDispatcher));
        sessionEvents = new LinkedHashMap<>();
    }

    /**
     * Returns the server time from callInfo.getCurrentServerTime(). The value is taken on the
     * first call that finds callInfo set and is served from cachedDuration after that, so a later
     * change to callInfo is not seen. While callInfo is null it returns null and tries again on
     * the next call.
     */
    public final Long getCachedCallDuration() {
        if (this.cachedDuration == null) {
            RTCPMeetingsConfigurations info = this.callInfo;
            this.cachedDuration = info != null ? info.getCurrentServerTime() : null;
        }
        return this.cachedDuration;
    }

    /**
     * Keeps one chat send in flight at a time: the previous messageJob is cancelled before a new
     * ChatSendLambda is launched on IO in coroutineScope. Cancellation is cooperative, so the old
     * send may not stop at once.
     */
    public final void sendChatMessage(String message, String session) {
        Job job = this.messageJob;
        if (job != null) {
            job.cancel((CancellationException) null);
        }
        CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
        CoroutineDispatcher ioDispatcher = Dispatchers.getIO();
        ChatSendLambda chatSendLambda = new ChatSendLambda(message, session, this, null);
        this.messageJob = BuildersKt.launch(this.coroutineScope, ioDispatcher, kotlinx.coroutines.CoroutineStart.DEFAULT, chatSendLambda);
    }

    public final void updateParticipantStatus(String clientId, String displayName, boolean isSharing) {
        // The Triple order differs from the parameter order: (isSharing, clientId, displayName),
        // with the flag first.
        Triple status = new Triple(isSharing, clientId, displayName);
        this.participantStatusState.setValue(status);
    }

    /**
     * A non-null errorInfo first clears every share holder and then becomes the value of
     * shareDeniedState. A null errorInfo clears only shareDeniedState and leaves the other share
     * holders as they were.
     */
    public final void setErrorInfo(AudioEnabledDisabledNotifierData errorInfo) {
        // The reset must run first. It also nulls shareDeniedState, so setting the value before it
        // would wipe the value out.
        resetShareState(errorInfo != null);
        this.shareDeniedState.setValue(errorInfo);
    }

    /**
     * Copies meeting details into the holders. callId is always overwritten and streamingState is
     * always set, even to null. Start time, host name, host id and title change only when the new
     * value is non-null, so an earlier value survives a partial update. call.getHost() must be
     * non-null, because its name and id are read without a check.
     */
    public final void applyCallInfo(MeetingDetails call) {
        HostDetails host = call.getHost();
        this.callId = call.getConfId();
        Number callStart = call.getStartTime();
        if (callStart != null) {
            // longValue drops any fractional part; for example, 1700.9 becomes 1700.
            Long startMillis = callStart.longValue();
            this.startTimeState.setValue(startMillis);
        }
        String name = host.getName();
        if (name != null) {
            this.hostNameState.setValue(name);
        }
        String id = host.getId();
        if (id != null) {
            this.hostIdState.setValue(id);
        }
        String callTitle = call.getTitle();
        if (callTitle != null) {
            this.titleState.setValue(callTitle);
        }
        Boolean isStreaming = call.isStreaming();
        this.streamingState.setValue(isStreaming);
        // Access is ALLOWED when waitingRoomEnabled is false or skipWaitingRoom is true.
        // Otherwise it is YET_TO_REQUEST.
        RequestStatus requestStatus = !call.getWaitingRoomEnabled() || call.getSkipWaitingRoom() ? RequestStatus.ALLOWED : RequestStatus.YET_TO_REQUEST;
        this.accessState.setValue(requestStatus);
    }

    /**
     * Clears all share state, then stores info under the screen-share or whiteboard holder
     * according to type. Any other MediaType still clears but stores nothing. For example,
     * SCREEN_SHARE arriving after a whiteboard approval leaves whiteboardData null and
     * screenShareData set.
     */
    public final void setShareSource(MediaType type, ShareRequestApprovedNotifierData info) {
        resetShareState(true);
        if (type == MediaType.SCREEN_SHARE) {
            this.screenShareData.setValue(info);
        } else if (type == MediaType.WHITEBOARD) {
            this.whiteboardData.setValue(info);
        }
    }

    /**
     * Works like setShareSource but for denials. After the reset, info goes to
     * screenShareDeniedData or whiteboardDeniedData; any other type only clears.
     */
    public final void setShareStatus(MediaType type, ShareRequestDeniedNotifierData info) {
        resetShareState(true);
        if (type == MediaType.SCREEN_SHARE) {
            this.screenShareDeniedData.setValue(info);
        } else if (type == MediaType.WHITEBOARD) {
            this.whiteboardDeniedData.setValue(info);
        }
    }

    /**
     * With false this does nothing. With true it nulls eight holders and sets screenShareActive to
     * FALSE instead of null, so that holder keeps a non-null Boolean like its starting value.
     */
    public final void resetShareState(boolean reset) {
        if (reset) {
            this.shareApprovedState.setValue(null);
            this.shareErrorState.setValue(null);
            this.screenShareActive.setValue(Boolean.FALSE);
            this.shareDeniedState.setValue(null);
            this.shareRequestState.setValue(null);
            this.screenShareData.setValue(null);
            this.screenShareDeniedData.setValue(null);
            this.whiteboardData.setValue(null);
            this.whiteboardDeniedData.setValue(null);
        }
    }

    /**
     * Looks up the call user's name in AuthTokenManager and returns "" when it is absent or when
     * TokenCacheException is thrown. A missing callInfo means a null userId, and a HashMap lookup
     * with a null key simply misses.
     */
    public final String getUserName() throws InterruptedException {
        final HashMap entries = AuthTokenManager.entries;
        final RTCPMeetingsConfigurations connectionInfo = this.callInfo;
        final String userId = connectionInfo != null ? connectionInfo.getUserId() : null;
        String userName;
        try {
            // keeps the catch clause below valid for a checked exception
            if (false) {
                throw (TokenCacheException) null;
            }
            // A known expiry at or before the current time forces a refresh; for example, expiry
            // 1000 with the clock at 1000 or later. A user with no expiry entry skips this check.
            final Number expiresAt = (Long) AuthTokenManager.expiryTimes.get(userId);
            boolean refresh = false;
            if (expiresAt != null) {
                long expiry = expiresAt.longValue();
                TimeZone timeZone = TimeUtils.timeZone;
                refresh = expiry <= System.currentTimeMillis();
            }
            // Even without an expired entry, a missing or empty cached name still forces a
            // refresh.
            if (!refresh) {
                HashMap cache = AuthTokenManager.entries;
                CharSequence cached = cache.containsKey(userId) ? (CharSequence) cache.get(userId) : null;
                refresh = cached == null || cached.length() == 0;
            }
            if (refresh) {
                CoroutineDispatcher defaultDispatcher = Dispatchers.getDefault();
                // runBlocking blocks the calling thread until FetchUserNameTask finishes on the IO
                // dispatcher. It throws InterruptedException if that thread is interrupted while
                // waiting.
                BuildersKt.runBlocking(Dispatchers.getIO(), new FetchUserNameTask(1, userId, null));
            }
            // The entry is read again after any fetch; a name that is still missing yields ""
            // below.
            userName = (String) AuthTokenManager.entries.get(userId);
        } catch (TokenCacheException e) {
            HashMap cache = AuthTokenManager.entries;
            return "";
        }
        if (userName == null) {
            return "";
        }
        return userName;
    }

    /**
     * Writes videoMuteFlow, which is exposed read-only as videoMute.
     */
    public final void setMediaFlag(boolean value) {
        this.videoMuteFlow.setValue(Boolean.valueOf(value));
    }

    public final String getCallId() {
        return this.callId;
    }

    public final RTCPMeetingsConfigurations getCallInfo() {
        return this.callInfo;
    }

    public final StateFlow getRecordingState() {
        return this.participantStatusFlow;
    }

    public final ConnectionStatus getConnectionState() {
        return this.connectionState;
    }

    public final StateFlow getAudioMuteState() {
        return this.hostName;
    }

    public final StateFlow getCameraState() {
        return this.hostId;
    }

    public final String getRetryOfferAudioKey() {
        return this.retryOfferAudioKey;
    }

    public final String getRetryStartKey() {
        return this.retryStartKey;
    }

    public final StateFlow getScreenShareFlag() {
        return this.screenShareFlag;
    }

    public final void resetRecording() {
        this.recordingFlow.setValue(Boolean.FALSE);
    }

    // The meetings client's (MeetingsClient's) names for this state: its own holders, and the
    // holders above under the names it reads them by.
    public final HashMap<String, kotlinx.coroutines.Job> jobs = new HashMap<>();
    public final HashMap<String, kotlinx.coroutines.Job> listenerJobs = new HashMap<>();
    public final HashMap<String, kotlinx.coroutines.Job> streamJobs = new HashMap<>();
    public HashMap<Object, Object> forcedRelayMedia = new HashMap<>();
    public Object bandwidthNotification;
    public Object remoteAudioStatus;
    public Object remoteVideoStatus;
    public boolean restrictionAlertShown;
    /**
     * No replay, with an extra buffer of 7. Emit returns without waiting while a slow subscriber
     * is fewer than 7 values behind, and suspends after that; tryEmit fails once the buffer is
     * full.
     */
    public final kotlinx.coroutines.flow.MutableSharedFlow<model.MeetingEvent> events = kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(0, 7, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
    public final kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.BandwidthNotifierData> bandwidthAlert = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> isSocketEnabled = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    // Closed when a request finds the socket enabled but not made (RtcpCoroutine's case 0); nothing reads it.
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> socketGate = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.TRUE);
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> mutableVideoRestrictedAlert = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /**
     * The same object as mutableVideoRestrictedAlert, typed as StateFlow rather than wrapped by
     * asStateFlow.
     */
    public final kotlinx.coroutines.flow.StateFlow<Boolean> videoRestrictedAlert = mutableVideoRestrictedAlert;
    public final kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.EnableAudioRestrictedNotifierData> audioRestrictedAlert = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    // (restricted, action user id, action user name), for this member and for everyone.
    public final kotlinx.coroutines.flow.MutableStateFlow<kotlin.Triple<Boolean, String, String>> audioRestricted = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new kotlin.Triple<>(Boolean.FALSE, null, null));
    public final kotlinx.coroutines.flow.MutableStateFlow<kotlin.Triple<Boolean, String, String>> audioRestrictedForAll = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new kotlin.Triple<>(Boolean.FALSE, null, null));
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> videoRestricted = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> videoTrackCreated = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final kotlinx.coroutines.flow.MutableStateFlow<String> userId = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);
    public final kotlinx.coroutines.flow.MutableStateFlow<String> presenterId = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);

    public final String getConferenceId() {
        return this.callId;
    }

    // The call's id under the name the meeting fetch (FetchMeetingCoroutine) reads it by.
    public final String getId() {
        return this.callId;
    }

    public final void setConferenceId(String conferenceId) {
        this.callId = conferenceId;
    }

    /** The client access token the join stores in clientId, which the REST client sends. */
    public final String getClientAccessToken() {
        return this.clientId;
    }

    public final RTCPMeetingsConfigurations getConference() {
        return this.callInfo;
    }

    public final ConnectionStatus getMeetingState() {
        return this.connectionState;
    }

    /**
     * Writes the field and the connectionStatus flow together, so getMeetingState and collectors
     * of connectionStatus see the same state.
     */
    public final void setMeetingState(ConnectionStatus state) {
        this.connectionState = state;
        this.connectionStatus.setValue(state);
    }

    public final String getVideoStreamId() {
        return this.retryOfferVideoKey;
    }

    public final String getAudioStreamId() {
        return this.retryOfferAudioKey;
    }

    /**
     * Gives the same value as getCachedCallDuration, with the same null and caching behaviour.
     */
    public final Long elapsedTime() {
        return getCachedCallDuration();
    }

    public final void setRestrictionAlertShown(boolean shown) {
        this.restrictionAlertShown = shown;
    }

    /**
     * Delegates to applyCallInfo, so the same null-skipping rules apply.
     */
    public final void updateConferenceDetails(MeetingDetails details) {
        applyCallInfo(details);
    }

    @SuppressWarnings("unchecked")
    public final kotlinx.coroutines.flow.MutableStateFlow<LayoutMode> getMutableLayout() {
        return (kotlinx.coroutines.flow.MutableStateFlow<LayoutMode>) (Object) this.layoutModeState;
    }

    /**
     * Returns the mutable holder itself typed as StateFlow, whereas layoutMode is an asStateFlow
     * view of the same holder.
     */
    public final kotlinx.coroutines.flow.StateFlow<LayoutMode> getLayout() {
        return getMutableLayout();
    }

    @SuppressWarnings("unchecked")
    public final kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.MeetingEndReason> getMeetingEndScope() {
        return (kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.MeetingEndReason>) (Object) this.endReasonState;
    }

    // The reactions handling's names (ReactionsLoader): the state holder's own single-threaded
    // dispatcher, the per-reaction counts that CounterDecrementAction offsets, and the reactions holder.
    public final LinkedHashMap counters = new LinkedHashMap<>();

    public final CoroutineDispatcher getDispatcher() {
        return this.eventScope;
    }

    /**
     * Runs CounterDecrementAction's invokeSuspend directly on the calling thread, with no
     * continuation and without getDispatcher, then casts the return value to Integer. This works
     * only when that action finishes without suspending, because a suspension marker would fail
     * the cast.
     */
    public final int countFor(String key, int amount) {
        return (Integer) new CounterDecrementAction(this, key, amount, null).invokeSuspend(kotlin.Unit.INSTANCE);
    }

    /**
     * A MutableStateFlow is a MutableSharedFlow, so the reaction holder can be returned under that
     * type; its value still keeps only the latest emission.
     */
    public final MutableSharedFlow getReactionsFlow() {
        return this.reactionState;
    }

    // Whether a ring-all is running; ParticipantCleanupLambda reads it and clears it after its removal.
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> ringAllEnabled = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);

    // The data channel's custom messages (MeetingUpdateCoroutine emits each one).
    public final kotlinx.coroutines.flow.MutableSharedFlow<app.meeting.model.CustomMessage> messageFlow = kotlinx.coroutines.flow.SharedFlowKt.MutableSharedFlow(0, 16, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);

    // The meetings client's (MeetingsClient's, StateSupplier's) holders: the meeting state as a
    // flow, the conference's rooms, the pending dialog, the confirmation request and the panel.
    public final kotlinx.coroutines.flow.MutableStateFlow<ConnectionStatus> connectionStatus = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(ConnectionStatus.NONE);
    public final RoomStore roomStore = new RoomStore();
    /**
     * Starts as an empty HashMap, never null.
     */
    public final kotlinx.coroutines.flow.MutableStateFlow<Map<String, Object>> roomState = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(new HashMap<>());
    /**
     * AtomicReference lets threads swap the pending dialog with compareAndSet or getAndSet without
     * a lock.
     */
    public final java.util.concurrent.atomic.AtomicReference<Object> pendingDialog = new java.util.concurrent.atomic.AtomicReference<>();
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> confirmRequested = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    public final kotlinx.coroutines.flow.MutableStateFlow<Boolean> mutablePanelOpen = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(Boolean.FALSE);
    /**
     * The same object as mutablePanelOpen, typed as StateFlow.
     */
    public final kotlinx.coroutines.flow.StateFlow<Boolean> panelOpen = mutablePanelOpen;
    // The job that shows the expiry alert banners of the joined session (ConnectionEventContinuation 12 replaces it).
    public kotlinx.coroutines.Job retryJob;
    // The stream info kept when a join fails with code 2004 (JoinMeetingCoroutine).
    public final kotlinx.coroutines.flow.MutableStateFlow<app.meeting.model.StreamInfo> meetingInfoCached = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(null);

    // The meeting's end reason under the name the media starts read it by: non-null once the meeting ended.
    public final MutableStateFlow getChatFlow() {
        return this.endReasonState;
    }

    // The media server addresses (MediaServerReachabilityHandler adds them) and their last published snapshot.
    public final MediaServerAddressStore store = new MediaServerAddressStore();
    public final kotlinx.coroutines.flow.MutableStateFlow<java.util.List<app.meeting.model.MediaServerIPState>> storeState = kotlinx.coroutines.flow.StateFlowKt.MutableStateFlow(java.util.Collections.emptyList());
    // Whether the downstream video is paused (ConnectionStateCollector sets it from the stream status).
    public final MutableStateFlow<Boolean> videoPaused = StateFlowKt.MutableStateFlow(Boolean.FALSE);
}
