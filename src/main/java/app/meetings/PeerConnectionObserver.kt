/*
 * Turns media connection callbacks into MeetingsMediaData values sent on a producer channel, and
 * decides when a stream has finished setting up. The route number picks the stream an instance
 * watches: 0 for audio upstream, 1 for screen-share downstream and anything else for video
 * upstream, as the reconnect actions and stream types in each branch show. setMuted is the main
 * path. It emits a CONNECTED value, checks the session's streams through the settled helpers,
 * starts a reconnect or a follow-up action, then logs and may mark the session ready.
 */
package app.meetings

import android.Manifest
import android.content.Context
import androidx.core.content.ContextCompat
import app.meetings.EventLogger as MeetingEventLogger
import app.environment.AppEnvironmentManager as AppEnvironment
import app.callback.ContentTypeException as MeetingException
import app.meeting.model.LayoutMode as ViewMode
import app.meetings.MeetingListener as MediaConnectionListener
import app.meetings.EventCategory
import app.meetings.AudioUpstreamEvent as AudioReconnectHandler
import app.meetings.ScreenShareDownstreamType as ScreenShareReconnectHandler
import app.meetings.VideoUpstreamType as VideoReconnectHandler
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.channels.ProducerScope

/**
 * Message for the MeetingException thrown whenever a branch needs AppEnvironment.context and finds
 * it null.
 */
private const val CONTEXT_NOT_FOUND =
    "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient."

class PeerConnectionObserver(
    val emitter: ProducerScope<MeetingsMediaData>,
    val session: CallSession,
    val inviteTokens: ConnectionState,
    val route: Int,
) : MediaConnectionListener {

    override fun onError(message: String?) {
        // All three routes send the same value here, and the same is true in onConnected. Only
        // onSessionUpdate and setMuted depend on route.
        when (route) {
            0 -> {
                // trySend does not suspend and its result is ignored, so a closed or full channel
                // drops the value without any error.
                emitter.trySend(
                    MeetingsMediaData(
                        stage = ConnectionStage.REMOTE_VIDEO,
                        errorMessage = message,
                    )
                )
            }

            1 -> {
                emitter.trySend(
                    MeetingsMediaData(
                        stage = ConnectionStage.REMOTE_VIDEO,
                        errorMessage = message,
                    )
                )
            }

            else -> {
                emitter.trySend(
                    MeetingsMediaData(
                        stage = ConnectionStage.REMOTE_VIDEO,
                        errorMessage = message,
                    )
                )
            }
        }
    }

    override fun onConnected() {
        when (route) {
            0 -> {
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.FAILED,
                    )
                )
            }

            1 -> {
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.FAILED,
                    )
                )
            }

            else -> {
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.FAILED,
                    )
                )
            }
        }
    }

    override fun onDisconnected() {
        emitter.trySend(
            MeetingsMediaData(
                ConnectionStage.RECONNECTION,
            )
        )
    }

    override fun onSessionUpdate(
        sdp: String,
        candidate: IceCandidateWrapper?,
        hasAudio: Boolean,
        hasVideo: Boolean,
    ) {
        // Route 1 reports the description as an ANSWER, and every other route reports it as an
        // OFFER. hasAudio is carried in participantId and hasVideo in isConnected.
        when (route) {
            0 -> {
                candidate.toString()
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.OFFER,
                        sdpDescription = sdp,
                        participantId = hasAudio,
                        isConnected = hasVideo,
                        candidate = candidate,
                    )
                )
            }

            1 -> {
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.ANSWER,
                        sdpDescription = sdp,
                        participantId = hasAudio,
                        isConnected = hasVideo,
                        candidate = candidate,
                    )
                )
            }

            else -> {
                emitter.trySend(
                    MeetingsMediaData(
                        ConnectionStage.OFFER,
                        sdpDescription = sdp,
                        participantId = hasAudio,
                        isConnected = hasVideo,
                        candidate = candidate,
                    )
                )
            }
        }
    }

    @Throws(MeetingException::class)
    override fun setMuted(flag: Boolean) {
        // This value is sent before any check, so it reaches the channel even when the branch
        // below throws for a missing context.
        emitter.trySend(
            MeetingsMediaData(
                ConnectionStage.CONNECTED,
                participantId = flag,
            )
        )
        // ready stays false unless every check in the chosen branch passes. It drives both the
        // follow-up action and reportStreamState.
        var ready = false
        when (route) {
            0 -> {
                // Route 0 does not check the microphone. isVideoSettled still reads the context
                // and can throw unless the session is muted.
                if (isVideoSettled() && session.upStream?.isConnected == true && session.dataChannel?.isOpen == true) {
                    ready = isScreenShareSettled()
                }
                // flag true always starts the audio reconnect. Otherwise the stored inviteTokens
                // action runs either when it is ENABLE_AUDIO, even if not ready, or when
                // everything is ready.
                if (flag) {
                    session.performAction(ConnectionState.RECONNECT_AUDIO_UPSTREAM, AudioReconnectHandler())
                } else if (inviteTokens == ConnectionState.ENABLE_AUDIO || ready) {
                    session.performAction(inviteTokens, null)
                }
                reportStreamState(EventCategory.AUDIO_UPSTREAM, flag, ready)
            }

            1 -> {
                // Route 1 needs the context up front, so it throws here even when the session is
                // muted.
                val context = AppEnvironment.context ?: throw MeetingException(CONTEXT_NOT_FOUND, null)
                if (isAudioSettled(context) && session.upStream?.isConnected == true) {
                    // Unlike the other routes, ready here does not depend on isScreenShareSettled.
                    if (isVideoSettled() && session.dataChannel?.isOpen == true) {
                        ready = true
                    }
                }
                if (flag) {
                    session.performAction(
                        ConnectionState.RECONNECT_SCREEN_SHARE_DOWNSTREAM,
                        ScreenShareReconnectHandler(),
                    )
                } else if (ready && inviteTokens != ConnectionState.SCREEN_SHARE) {
                    session.performAction(inviteTokens, null)
                }
                reportStreamState(EventCategory.SCREEN_SHARE_DOWNSTREAM, flag, ready)
            }

            else -> {
                val context = AppEnvironment.context ?: throw MeetingException(CONTEXT_NOT_FOUND, null)
                if (isAudioSettled(context) && session.upStream?.isConnected == true) {
                    // This gives the same result as isVideoSettled without the camera check: the
                    // session is muted, both stream states are set, or the main stream is
                    // connected.
                    val videoSettled = session.isMuted() ||
                        (session.connectionState.first && session.connectionState.second) ||
                        session.mainStream?.isConnected == true
                    if (videoSettled && session.dataChannel?.isOpen == true) {
                        ready = isScreenShareSettled()
                    }
                }
                if (flag) {
                    session.performAction(ConnectionState.RECONNECT_VIDEO_UPSTREAM, VideoReconnectHandler())
                } else if (inviteTokens == ConnectionState.ENABLE_VIDEO || ready) {
                    session.performAction(inviteTokens, null)
                }
                reportStreamState(EventCategory.VIDEO_UPSTREAM, flag, ready)
            }
        }
    }

    // True unless the microphone is usable but its track is not active yet.
    private fun isAudioSettled(context: Context): Boolean {
        // PERMISSION_DENIED is -1, so != -1 means the permission is granted. A granted microphone
        // still counts as not usable while a screen share is active.
        val microphoneUsable =
            ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != -1 &&
                session.isAudioConnected() && !session.screenStateFlow()
        return !microphoneUsable || session.audioTrack?.isActive == true
    }

    // True when muted, when both stream states are set, or when the main stream is connected;
    // a usable camera with an inactive track always needs the main stream.
    @Throws(MeetingException::class)
    private fun isVideoSettled(): Boolean {
        // Returning before the context lookup means a muted session never throws here.
        if (session.isMuted()) {
            return true
        }
        val context = AppEnvironment.context ?: throw MeetingException(CONTEXT_NOT_FOUND, null)
        val cameraUsable =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != -1 &&
                session.isConnected() && !session.screenStateFlow() &&
                (!session.connectionState.first || session.connectionState.second)
        // Example: first true and second false make cameraUsable false, but the both-states check
        // then fails, so the result falls through to the main stream.
        if (!cameraUsable || session.videoTrack?.isActive == true) {
            if (session.connectionState.first && session.connectionState.second) {
                return true
            }
        }
        return session.mainStream?.isConnected == true
    }

    private fun isScreenShareSettled(): Boolean {
        val screenShare = session.screenShareStream
        // A missing or disabled screen share does not hold up readiness.
        return if (screenShare != null && screenShare.isEnabled()) {
            session.screenShareStream?.isConnected == true
        } else {
            true
        }
    }

    /**
     * Two independent steps. flag false closes the sub-category, and ready true marks the session.
     * When both happen, clock runs twice and SUB_CATEGORY_END is logged before CATEGORY_END.
     */
    private fun reportStreamState(streamType: EventCategory, flag: Boolean, ready: Boolean) {
        if (!flag) {
            session.clock()
            MeetingEventLogger.logEvent(streamType, EventSubCategory.SUB_CATEGORY_END, null)
        }
        if (ready) {
            session.isReady = true
            // isReady is set even when none of these conditions hold. In that case onStreamsReady
            // is not called here.
            if (session.viewMode() == ViewMode.GRID || session.isMuted() || session.isJoined) {
                session.onStreamsReady()
                session.clock()
                MeetingEventLogger.logEvent(streamType, EventSubCategory.CATEGORY_END, null)
            }
        }
    }
}

/**
 * The media data a connection event sends, under the names this observer gives its parts: the
 * stage names the operation, the two flags travel as reconnection and retry (as in
 * ConnectionStateReporter), an error's message as the sdp.
 */
private fun MeetingsMediaData(
    stage: ConnectionStage,
    errorMessage: String? = null,
    sdpDescription: String? = null,
    participantId: Boolean = false,
    isConnected: Boolean = false,
    candidate: IceCandidateWrapper? = null,
) = MeetingsMediaData(
    MediaOperation.valueOf(stage.name), sdp = sdpDescription ?: errorMessage, reconnection = participantId,
    retry = isConnected, iceCandidate = candidate,
)

// The session's checks under this observer's names (see CallSession's aliases).
private fun CallSession.isMuted(): Boolean = mainStateFlow()
private fun CallSession.isConnected(): Boolean = isScreenShareActive()
private fun DownStreamConnection.isEnabled(): Boolean = isEnabled
