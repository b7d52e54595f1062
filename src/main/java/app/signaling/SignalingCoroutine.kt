/*
 * Bundles many suspend blocks, one chosen by an integer case, which the signaling layer hands to
 * coroutine builders or runs through run(): a video-sink freeze poller, state trackers for
 * upstream, downstream and data-channel peers, offer and answer creation, applying a remote
 * answer, a periodic stats save, and meeting-member event handlers that write to repositories on
 * Dispatchers.IO. Each instance keeps an optional value, a captured object and the case index.
 * Each case casts value and captured to the types it expects, so the constructor arguments must
 * match the index or the cast fails. Cases 0 to 12 run in invoke and every other index goes to
 * handleCase.
 */
package app.signaling

import app.holder.TaggedWrapper
import app.webrtc2.ContinuationSdpObserver
import app.connection.ConnectionStageTracker
import app.meetings.BaseMeetingsClient as LogSettings
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import app.meetings.SaveMemberAction as AddStreamTask
import app.meetings.DataChannelConnection
import app.meetings.DataChannelUpstream as DataChannelStage
import app.meetings.DataChannelTask
import app.meetings.DownStreamConnection
import app.meetings.AudioDownstreamEvent as DownStreamPrimaryStage
import app.meetings.VideoDownstreamState as DownStreamSecondaryStage
import app.meetings.DownStreamTask
import app.meetings.ScreenShareDownstreamType as DownStreamTertiaryStage
import app.meetings.MediaRepositoryTask
import app.meetings.MediaType
import app.meetings.MeetingEventHandler
import app.meetings.WebRtcLogger as MeetingsLogger
import app.meetings.MemberDetailsTask
import app.meetings.MemberFlagEvent
import app.meetings.ConferenceMemberInfo as MemberInfo
import app.meetings.MemberJoinEvent
import app.meetings.MemberListEvent
import app.meetings.MemberListUpdate
import app.meetings.HandleUserOutResponse as MemberRemovedEvent
import app.meetings.MemberStatusEvent
import app.meetings.OfferMessage
import app.meetings.UpdateMemberStateAction
import app.meetings.ScreenShareEvent
import app.meetings.AnswerAction as SdpMessage
import app.meetings.ConnectionEventContinuation as SignalSendTask
import app.meetings.SyncMembersTask
import app.meetings.TeardownCoroutine as TrackSaveTask
import app.meetings.UpStreamConnection
import app.meetings.AudioUpstreamEvent as UpStreamPrimaryStage
import app.meetings.VideoUpstreamType as UpStreamSecondaryStage
import app.meetings.UpStreamTask
import app.meetings.ScreenShareUpstream as UpStreamTertiaryStage
import app.meetings.UpdateMemberFlagTask
import app.meetings.UpdateMemberListTask
import app.meetings.SaveTrackCoroutine as UpdateMemberStatusTask
import app.util.TextCompat
import app.metrics.StatsCollector
import app.webrtc2.IceConnectionChange
import app.webrtc2.OfferConstraints
import app.webrtc2.PeerConnectionChange
import app.webrtc2.SdpDescription
import app.webrtc2.SdpType
import com.zoho.rtcp_core.rtcp.VideoSink
import kotlin.coroutines.Continuation
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import meeting.state.Converters
import org.webrtc.MediaConstraints
import org.webrtc.PeerConnection

/**
 * Suspend blocks of the signaling layer; [caseIndex] selects the block that runs.
 */
class SignalingCoroutine(
    private val value: Any?,
    private val captured: Any?,
    continuation: Continuation<*>?,
    private val caseIndex: Int
) : suspend (CoroutineScope) -> Unit {

    /**
     * Leaves value null, so it only suits cases that read captured alone (0, 5, 6, 7 and 9); a
     * case that casts value to a non-null type fails on the null. The continuation argument is not
     * kept in any field.
     */
    constructor(captured: Any?, continuation: Continuation<*>?, caseIndex: Int) : this(null, captured, continuation, caseIndex)

    /** A block that reads only [captured], as DataChannelConnection builds its offer block. */
    constructor(captured: Any?, caseIndex: Int) : this(null, captured, null, caseIndex)

    /** Runs the block in the caller's coroutine, as IceCandidateCoroutine does. */
    suspend fun run() = coroutineScope { invoke(this) }

    /**
     * The scope argument is read only by cases 0 and 9, which check isActive to stop their loops;
     * the other cases run once and return.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        when (caseIndex) {
            0 -> {
                val videoSink = captured as VideoSink
                // The first check waits 200 ms, and the loop then polls every 200 ms until the
                // scope is cancelled; delay also throws on cancellation, which ends the loop.
                delay(200L)
                while (scope.isActive) {
                    // Because && binds tighter than ||, this is (non-empty streamId, not screen
                    // share, frameTimestamp <= serverTimestamp) or (screen share with no first
                    // frame). Example: a camera sink with streamId "s1", frameTimestamp 500 and
                    // serverTimestamp 500 is suspended, and with frameTimestamp 510 it is not; a
                    // camera sink with an empty streamId is never suspended.
                    val suspended = videoSink.streamId.length > 0 && !videoSink.isScreenShare &&
                        videoSink.frameTimestamp <= videoSink.serverTimestamp ||
                        videoSink.isScreenShare && !videoSink.firstFrameReceived
                    // mutedState is written and logged only when the computed value differs from
                    // it, so the log records transitions rather than every poll.
                    if (suspended != videoSink.mutedState) {
                        videoSink.mutedState = suspended
                        // Logging is skipped entirely while LogSettings.logger is null.
                        if (LogSettings.logger != null) {
                            MeetingsLogger.logDebug(
                                "streamId=" + videoSink.streamId + ", userId=" + videoSink.userId +
                                    ", frameTimestamp=" + videoSink.frameTimestamp +
                                    ", serverTimestamp=" + videoSink.serverTimestamp +
                                    ", isScreenShare=" + videoSink.isScreenShare +
                                    ", firstFrameReceived=" + videoSink.firstFrameReceived +
                                    ", callback=" + (videoSink.onFrameReceivedState?.hashCode() ?: 0)
                            )
                        }
                    }
                    // The callback runs on every poll, changed or not, with !suspended as its
                    // received flag, null and 0 in two fixed slots, and the current frame
                    // timestamp.
                    videoSink.onFrameReceivedState?.invoke(videoSink.ssrc, videoSink.userId, !suspended, null, videoSink.frameTimestamp, 0, videoSink.isScreenShare)
                    delay(200L)
                }
                return Unit
            }
            1 -> {
                // Peer-connection changes go to trackByType and ICE changes (cases 2, 19 and the
                // last branch) to trackByKind. The trailing task index differs by pair: upstream
                // uses 2 for peer and 1 for ICE, the data channel uses 1 for peer and 0 for ICE,
                // and downstream uses 2 for peer and 1 for ICE.
                val change = captured as PeerConnectionChange
                val upStream = value as UpStreamConnection
                val mode = upStream.mode
                // The stage class is chosen by the mode's ordinal, 0 to 2. Any other ordinal
                // throws, so a new mode needs a branch here and in the three matching blocks
                // below.
                val stage = when (mode.ordinal) {
                    0 -> UpStreamPrimaryStage()
                    1 -> UpStreamSecondaryStage()
                    2 -> UpStreamTertiaryStage()
                    else -> throw NoWhenBranchMatchedException()
                }
                // For example, a reconnect in the mode at ordinal 0 gives "<change>
                // mediaConnectionMode=<mode>, isReconnect=true".
                val description = "$change mediaConnectionMode=$mode, isReconnect=${upStream.isReconnect}"
                TextCompat.trackByType(
                    upStream.stateHolder,
                    stage,
                    "UpStreamConnection",
                    description,
                    change,
                    UpStreamTask(upStream, null, 2)
                )
                return Unit
            }
            2 -> {
                val change = captured as IceConnectionChange
                val dataChannel = value as DataChannelConnection
                val description = "$change isReconnect=${dataChannel.isReconnect}"
                TextCompat.trackByKind(
                    dataChannel.stateHolder,
                    DataChannelStage(),
                    "DataChannelConnection",
                    description,
                    change,
                    DataChannelTask(dataChannel, null, 0)
                )
                return Unit
            }
            3 -> {
                val handler = value as MeetingEventHandler
                val store = handler.store
                val repository = handler.mediaRepository
                // Both the meeting id and the current user's id are required; a missing one throws
                // before the sync starts.
                val meetingId = store.meetingId!!
                val userId = store.currentUser?.userId!!
                val event = captured as MemberListEvent
                val members = event.members
                val fullList = event.isFullList
                // The event time is converted through ConnectionStageTracker.toTimestamp before
                // being handed to the sync task.
                val time = ConnectionStageTracker.toTimestamp(event.time)
                // SyncMembersTask is the block of withContext, so this case suspends on the IO
                // dispatcher until the member sync finishes.
                withContext(
                    Dispatchers.IO,
                    SyncMembersTask(null, repository, meetingId, userId, members as List<*>, fullList, true, time)
                )
                return Unit
            }
            4 -> {
                val change = captured as PeerConnectionChange
                val dataChannel = value as DataChannelConnection
                val description = "$change isReconnect=${dataChannel.isReconnect}"
                TextCompat.trackByType(
                    dataChannel.stateHolder,
                    DataChannelStage(),
                    "DataChannelConnection",
                    description,
                    change,
                    DataChannelTask(dataChannel, null, 1)
                )
                return Unit
            }
            5 -> {
                val upStream = captured as UpStreamConnection
                // With no peer, or when createOffer yields null, the block ends without storing or
                // sending an offer.
                val peer = upStream.peer ?: return Unit
                val offer = peer.createOffer(OfferConstraints()) ?: return Unit
                // The SDP is stored and applied as the local description before the send is
                // launched. The send runs on IO in the connection's own scope, so this block
                // returns without waiting for it.
                upStream.localSdp = offer.sdp
                upStream.peer?.setLocalDescription(offer)
                // Case index 3 of the send task carries the upstream offer; the data-channel offer
                // below uses 6 and the downstream answer uses 0.
                upStream.scope.launch(Dispatchers.IO, block = SignalSendTask(upStream, OfferMessage(), null, 3))
                return Unit
            }
            6 -> {
                val downStream = captured as DownStreamConnection
                val peer = downStream.peer ?: return Unit
                // The answer is created without an IceRestart constraint.
                val iceRestart: Boolean? = null
                // The answer result comes back through ContinuationSdpObserver resuming this
                // continuation. A null result ends the block without storing or sending anything.
                val answer = suspendCoroutine<SdpDescription?> { continuation ->
                    val peerConnection = peer.peer as PeerConnection
                    @Suppress("UNCHECKED_CAST")
                    val observer = ContinuationSdpObserver(continuation as Continuation<Any?>, 0)
                    val constraints = MediaConstraints()
                    // Only a non-null flag adds a mandatory pair, e.g. true adds ("IceRestart",
                    // "true"); with null the constraints stay empty.
                    if (iceRestart != null) {
                        constraints.mandatory.add(
                            MediaConstraints.KeyValuePair("IceRestart", iceRestart.toString())
                        )
                    }
                    // WebRTC can only create an answer once a remote offer has been set on this
                    // peer connection.
                    peerConnection.createAnswer(observer, constraints)
                } ?: return Unit
                downStream.mode.toString()
                answer.toString()
                // Stores and applies the answer in the same order as the offer cases, then sends
                // it as an "ANSWER" message on IO.
                downStream.localSdp = answer.sdp
                downStream.peer?.setLocalDescription(answer)
                downStream.scope.launch(
                    Dispatchers.IO,
                    block = SignalSendTask(downStream, SdpMessage("ANSWER"), null, 0)
                )
                return Unit
            }
            7 -> {
                val dataChannel = captured as DataChannelConnection
                val peer = dataChannel.peer ?: return Unit
                // Follows the same create, store, apply and send order as the upstream offer in
                // case 5.
                val offer = peer.createOffer(OfferConstraints()) ?: return Unit
                dataChannel.localSdp = offer.sdp
                dataChannel.peer?.setLocalDescription(offer)
                dataChannel.scope.launch(Dispatchers.IO, block = SignalSendTask(dataChannel, OfferMessage(), null, 6))
                return Unit
            }
            8 -> {
                val event = captured as MemberJoinEvent
                val handler = value as MeetingEventHandler
                val preferences = handler.preferences
                val store = handler.store
                val repository = handler.memberRepository
                // Meeting id, user id and name of the current user are all required here; a
                // missing one throws before any write.
                val meetingId = store.meetingId!!
                val userId = store.currentUser?.userId!!
                val name = store.currentUser?.name!!
                // A joining user is marked PRIMARY_ADMIN only when their id equals the primary
                // admin id; unlike case 13, this path never gives SECONDARY_ADMIN.
                val role = if (store.adminState.primaryAdminId.value == store.currentUser?.userId) {
                    ParticipantRole.PRIMARY_ADMIN
                } else {
                    ParticipantRole.PARTICIPANT
                }
                val audioMuted = preferences.isAudioMuted()
                // The video-muted preference only applies to users who are neither host nor
                // co-host, so a host joins with video enabled even if the preference says muted.
                val videoMuted = preferences.isVideoMuted() &&
                    store.currentUser?.isHost() != true &&
                    store.currentUser?.isCoHost() != true
                // Restriction applies only to a restricted user, and an exempt list containing
                // their id lifts it. Example: a restricted user with exempt ids [a, b] and id c
                // stays restricted, while user a does not; a null exempt list keeps the
                // restriction.
                val audioRestricted = if (store.currentUser?.isAudioRestricted() == true) {
                    val exemptIds = event.exemptUserIds
                    if (exemptIds != null) {
                        !exemptIds.contains(store.currentUser?.userId!!)
                    } else {
                        true
                    }
                } else {
                    false
                }
                // The joining user is written as an ACTIVE USER view with audio and video enabled
                // flags inverted from the muted values above.
                val member = RTCPMeetingsMember(
                    userId,
                    name,
                    ViewType.USER,
                    MemberType.ACTIVE,
                    role,
                    !audioMuted,
                    enableAudioRestricted = audioRestricted,
                    videoEnabled = !videoMuted
                )
                val joinedTime = event.joinedTime
                // The same joinedTime is passed as both the joined and the updated time of this
                // member write.
                withContext(
                    Dispatchers.IO,
                    UpdateMemberStateAction(repository, meetingId, member, joinedTime, joinedTime, null)
                )
                return Unit
            }
            9 -> {
                // Returns at once if the scope is already cancelled; otherwise the first save
                // happens after 120000 ms (two minutes) and then every 120000 ms.
                if (!scope.isActive) return Unit
                delay(120000L)
                while (true) {
                    val owner = captured as StatsCollector
                    // owner.scope must be a CoroutineDispatcher for this cast to hold; each save
                    // suspends this loop until TrackSaveTask with index 1 finishes.
                    withContext(owner.scope as CoroutineDispatcher, TrackSaveTask(owner, null, 1))
                    // The active check comes after each save, so a save that started is allowed to
                    // finish before the loop stops.
                    if (!scope.isActive) break
                    delay(120000L)
                }
                return Unit
            }
            10 -> {
                val upStream = value as UpStreamConnection
                val peer = upStream.peer ?: return Unit
                // captured holds the remote answer SDP text; it is wrapped with the Answer type
                // before being set as the remote description.
                val answer = SdpDescription(SdpType.Answer, captured as String)
                // The TaggedWrapper with tag 8 and the upstream connection is passed as the
                // observer of this remote-description call.
                peer.setRemoteDescription(TaggedWrapper(8, upStream), answer)
                return Unit
            }
            11 -> {
                val dataChannel = value as DataChannelConnection
                val peer = dataChannel.peer ?: return Unit
                val answer = SdpDescription(SdpType.Answer, captured as String)
                // The data-channel variant passes a new MeetingsLogger as the observer instead of
                // a tagged wrapper.
                peer.setRemoteDescription(MeetingsLogger(), answer)
                return Unit
            }
            12 -> {
                val handler = value as MeetingEventHandler
                val call = captured as MediaType
                // Delegates straight to the handler with the captured media type.
                handler.handleMedia(call)
                return Unit
            }
            else -> return handleCase()
        }
    }

    /**
     * Serves cases 13 to 20; any other index, including negative ones or 21 and above, runs the
     * final branch, which tracks upstream ICE changes.
     */
    private suspend fun handleCase() {
        when (caseIndex) {
            13 -> {
                val handler = value as MeetingEventHandler
                val store = handler.store
                val info = captured as MemberInfo
                val audio = info.audio
                val name = info.name
                val userId = info.userId
                val repository = handler.memberRepository
                val meetingId = store.meetingId!!
                val memberId = userId!!
                val memberName = name!!
                // The member's status is required and is mapped through
                // Converters.parseAudioState; a null status throws before any write.
                val status = Converters.parseAudioState(info.status!!)
                // Checks run in order, so a member who is both the primary admin and in the
                // secondary list is stored as PRIMARY_ADMIN.
                val role = if (store.adminState.primaryAdminId.value == memberId) {
                    ParticipantRole.PRIMARY_ADMIN
                } else if (info.adminInfo?.secondaryAdminIds?.contains(memberId) == true) {
                    ParticipantRole.SECONDARY_ADMIN
                } else {
                    ParticipantRole.PARTICIPANT
                }
                // Missing audio or video info counts as muted, and mutedByHost is set only when it
                // is explicitly true.
                val audioMuted = audio?.enabled != true
                val mutedByHost = audio?.mutedByHost == true
                val videoMuted = info.video?.enabled != true
                // A missing device code is mapped as -1.
                val deviceType = Converters.platformFromCode(info.deviceCode ?: -1)
                val member = RTCPMeetingsMember(
                    memberId,
                    memberName,
                    ViewType.USER,
                    status,
                    role,
                    !audioMuted,
                    mutedByHost,
                    videoEnabled = !videoMuted,
                    deviceType = deviceType
                )
                withContext(
                    Dispatchers.IO,
                    UpdateMemberStateAction(repository, meetingId, member, info.joinedTime, info.updatedTime, null)
                )
                // The member is refreshed and loading is cleared only after the repository write
                // has finished.
                MeetingEventHandler.refreshMember(handler, memberId)
                store.loading.value = false
                // For the current user only their own state is updated with the host-mute flag.
                // For anyone else, the previous details job is cancelled before a new one is
                // stored, so a later member event replaces an earlier one's details load.
                if (store.currentUser?.userId == memberId) {
                    store.updateOwnState(null, null, audio?.mutedByHost == true)
                } else {
                    store.memberJob?.cancel(null)
                    store.memberJob = store.scope.launch(
                        Dispatchers.IO,
                        block = MemberDetailsTask(memberId, memberName, store, null)
                    )
                }
                return Unit
            }
            14 -> {
                val event = captured as MemberFlagEvent
                val repository = (value as MeetingEventHandler).memberRepository
                // Both the user id and the target id are required; a null one throws before the
                // update.
                val userId = event.userId!!
                val targetId = event.targetId!!
                val enabled = event.enabled
                withContext(Dispatchers.IO, UpdateMemberFlagTask(repository, enabled, userId, targetId, null))
                return Unit
            }
            15 -> {
                val update = captured as MemberListUpdate
                val repository = (value as MeetingEventHandler).memberRepository
                val userId = update.userId!!
                val details = update.details
                // Missing details are written as disabled with an empty id list.
                val enabled = details?.enabled == true
                val ids = details?.ids ?: emptyList()
                withContext(Dispatchers.IO, UpdateMemberListTask(repository, enabled, userId, ids, null))
                return Unit
            }
            16 -> {
                val handler = value as MeetingEventHandler
                val repository = handler.mediaRepository
                val meetingId = handler.store.meetingId!!
                // The removed user's id is passed to MediaRepositoryTask with index 8, and unlike
                // the other member cases it is not checked for null here.
                val userId = (captured as MemberRemovedEvent).userId
                withContext(Dispatchers.IO, MediaRepositoryTask(null, repository, meetingId, 8, userId))
                return Unit
            }
            17 -> {
                val event = captured as ScreenShareEvent
                val repository = (value as MeetingEventHandler).memberRepository
                val userId = event.userId!!
                val streamId = event.streamId!!
                withContext(
                    Dispatchers.IO,
                    AddStreamTask(repository, userId, streamId, ViewType.SCREEN_SHARE, null)
                )
                return Unit
            }
            18 -> {
                val event = captured as MemberStatusEvent
                val repository = (value as MeetingEventHandler).memberRepository
                val userId = event.userId!!
                val streamId = event.streamId!!
                // The status value is required and is mapped through Converters.parseAudioState before
                // the update.
                val status = Converters.parseAudioState(event.status!!)
                // The parsed status is written for the given user and stream on IO.
                withContext(Dispatchers.IO, UpdateMemberStatusTask(repository, status, userId, streamId, null))
                return Unit
            }
            19 -> {
                val change = captured as IceConnectionChange
                val downStream = value as DownStreamConnection
                val mode = downStream.mode
                // Picks the downstream stage the same way as case 1, with the same throw for an
                // unknown ordinal.
                val stage = when (mode.ordinal) {
                    0 -> DownStreamPrimaryStage()
                    1 -> DownStreamSecondaryStage()
                    2 -> DownStreamTertiaryStage()
                    else -> throw NoWhenBranchMatchedException()
                }
                val description = "$change mediaConnectionMode=$mode, isReconnect=${downStream.isReconnect}"
                TextCompat.trackByKind(
                    downStream.stateHolder,
                    stage,
                    "DownStreamConnection",
                    description,
                    change,
                    DownStreamTask(downStream, null, 1)
                )
                return Unit
            }
            20 -> {
                val change = captured as PeerConnectionChange
                val downStream = value as DownStreamConnection
                val mode = downStream.mode
                // Differs from case 19 only in tracking a peer-connection change with trackByType
                // and task index 2.
                val stage = when (mode.ordinal) {
                    0 -> DownStreamPrimaryStage()
                    1 -> DownStreamSecondaryStage()
                    2 -> DownStreamTertiaryStage()
                    else -> throw NoWhenBranchMatchedException()
                }
                val description = "$change mediaConnectionMode=$mode, isReconnect=${downStream.isReconnect}"
                TextCompat.trackByType(
                    downStream.stateHolder,
                    stage,
                    "DownStreamConnection",
                    description,
                    change,
                    DownStreamTask(downStream, null, 2)
                )
                return Unit
            }
            else -> {
                // Upstream ICE changes reach this branch for any index from 21 up and any negative
                // index, and use upstream task index 1.
                val change = captured as IceConnectionChange
                val upStream = value as UpStreamConnection
                val mode = upStream.mode
                val stage = when (mode.ordinal) {
                    0 -> UpStreamPrimaryStage()
                    1 -> UpStreamSecondaryStage()
                    2 -> UpStreamTertiaryStage()
                    else -> throw NoWhenBranchMatchedException()
                }
                val description = "$change mediaConnectionMode=$mode, isReconnect=${upStream.isReconnect}"
                TextCompat.trackByKind(
                    upStream.stateHolder,
                    stage,
                    "UpStreamConnection",
                    description,
                    change,
                    UpStreamTask(upStream, null, 1)
                )
                return Unit
            }
        }
    }
}
