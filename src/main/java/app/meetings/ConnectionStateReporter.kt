package app.meetings

import Z9.o_2
import android.Manifest
import androidx.core.content.ContextCompat
import app.callback.ContentTypeException
import app.environment.AppEnvironment
import app.events.EventReporter
import app.meeting.model.LayoutMode
import app.webrtc2.IceCandidateWrapper

private const val CONTEXT_NOT_FOUND_MESSAGE =
    "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient."

/**
 * Listener bound to one CallSession. Each callback pushes a MeetingsMediaData to stateSink, and
 * setMuted also decides whether pendingAction is dispatched. Audio and video paths differ only in
 * their readiness checks and the event category they report.
 */
class ConnectionStateReporter(
    val stateSink: Z9.z_2,
    val meetingClient: CallSession,
    val pendingAction: ConnectionState,
    // 0 reports on the audio downstream, any other value on the video downstream
    val mode: Int
) : MeetingListener {
    private fun log(message: String) {}

    private fun logError(message: String) {}

    override fun onConnected() {
        (stateSink as o_2).j(MeetingsMediaData(operationType = MediaOperation.FAILED))
    }

    override fun onDisconnected() {
        (stateSink as o_2).j(MeetingsMediaData(operationType = MediaOperation.RECONNECTION))
    }

    override fun setMuted(isReconnect: Boolean) {
        when (mode) {
            0 -> {
                (stateSink as o_2).j(
                    MeetingsMediaData(
                        isSTUNConfigAvailable = isReconnect,
                        operationType = MediaOperation.CONNECTED
                    )
                )

                // This throws ContentTypeException when no application context is set. The
                // CONNECTED data has already been pushed by then, so the sink sees CONNECTED even
                // when this throws.
                val context = AppEnvironment.context ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null)
                // checkSelfPermission returns -1 for a denied permission. The microphone term
                // passes when RECORD_AUDIO is denied, the main stream is inactive, the screen flag
                // is set, or the main stream is paused. By operator precedence, the camera term
                // passes when secondRemoteStream is initialized, or when both shareMultiple and
                // systemAudioSharable are set and the camera check passes. mediaStream must be
                // initialized, and thirdRemoteStream is either not connected or initialized.
                val hasAudioResources =
                    ((ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                    ) != -1 && meetingClient.isMainStreamActive() && meetingClient.screenStateFlow().not()).not() || meetingClient.mainStream?.paused == true) && (meetingClient.mainStateFlow() || (AppEnvironment.context
                        ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null))
                        .let { cameraContext ->
                            ((ContextCompat.checkSelfPermission(
                                cameraContext,
                                Manifest.permission.CAMERA
                            ) != -1 && meetingClient.isScreenShareActive() && meetingClient.screenStateFlow().not() && (meetingClient.connectionState.shareMultiple.not() || meetingClient.connectionState.systemAudioSharable)).not() || (meetingClient.screenStream?.paused == true)) && (meetingClient.connectionState.shareMultiple && meetingClient.connectionState.systemAudioSharable) || meetingClient.secondRemoteStream?.initialized == true
                        })
                            && meetingClient.mediaStream?.initialized == true && ((meetingClient.thirdRemoteStream?.isConnected()
                            ?: false).not() || meetingClient.thirdRemoteStream?.initialized == true)

                // On reconnect, the reconnect event is dispatched whatever hasAudioResources is,
                // pendingAction is never dispatched, and the SUB_CATEGORY_END report below is
                // skipped.
                if (isReconnect) {
                    meetingClient.dispatchEvent(
                        ConnectionState.RECONNECT_AUDIO_DOWNSTREAM,
                        AudioDownstreamEvent()
                    )
                } else if (hasAudioResources) {
                    meetingClient.dispatchEvent(pendingAction, null)
                }
                if (isReconnect.not()) {
                    EventReporter.report(
                        it = EventCategory.AUDIO_DOWNSTREAM,
                        reason = EventStatus.SUB_CATEGORY_END,
                        duration = meetingClient.clock()
                    )
                }
                // isConnected turns true only after the dispatch above. CATEGORY_END is reported
                // only in GRID layout, while mainStateFlow is true, or while muted.
                if (hasAudioResources) {
                    meetingClient.isConnected = true
                    if ((meetingClient.remoteStateFlow() == LayoutMode.GRID || meetingClient.mainStateFlow() || meetingClient.isMuted)) {
                        meetingClient.audioStateFlow()
                        EventReporter.report(
                            it = EventCategory.AUDIO_DOWNSTREAM,
                            reason = EventStatus.CATEGORY_END,
                            duration = meetingClient.clock()
                        )
                    }
                }
            }
            else -> {
                (stateSink as o_2).j(
                    MeetingsMediaData(
                        isSTUNConfigAvailable = isReconnect,
                        operationType = MediaOperation.CONNECTED
                    )
                )

                val context = AppEnvironment.context ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null)
                // Unlike the audio check, this also requires firstRemoteStream to be initialized.
                // Its camera term does not accept secondRemoteStream and does not need
                // shareMultiple or systemAudioSharable.
                val hasVideoResources =
                    ((ContextCompat.checkSelfPermission(
                        context,
                        Manifest.permission.RECORD_AUDIO
                    ) != -1 && meetingClient.isMainStreamActive() && meetingClient.screenStateFlow().not()).not() || meetingClient.mainStream?.paused == true) && (meetingClient.mainStateFlow() || (AppEnvironment.context
                        ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null))
                        .let { cameraContext ->
                            (ContextCompat.checkSelfPermission(
                                cameraContext,
                                Manifest.permission.CAMERA
                            ) != -1 && meetingClient.isScreenShareActive() && meetingClient.screenStateFlow().not() && (meetingClient.connectionState.shareMultiple.not() || meetingClient.connectionState.systemAudioSharable)).not() || (meetingClient.screenStream?.paused == true)
                        })
                            && meetingClient.firstRemoteStream?.initialized == true && meetingClient.mediaStream?.initialized == true && ((meetingClient.thirdRemoteStream?.isConnected()
                            ?: false).not() || meetingClient.thirdRemoteStream?.initialized == true)

                if (isReconnect) {
                    meetingClient.dispatchEvent(
                        ConnectionState.RECONNECT_VIDEO_DOWNSTREAM,
                        VideoDownstreamState()
                    )
                } else if (hasVideoResources) {
                    meetingClient.dispatchEvent(pendingAction, null)
                }
                if (isReconnect.not()) {
                    EventReporter.report(
                        it = EventCategory.VIDEO_DOWNSTREAM,
                        reason = EventStatus.SUB_CATEGORY_END,
                        duration = meetingClient.clock()
                    )
                }
                if (hasVideoResources) {
                    meetingClient.isConnected = true
                    if ((meetingClient.remoteStateFlow() == LayoutMode.GRID || meetingClient.mainStateFlow() || meetingClient.isMuted)) {
                        meetingClient.audioStateFlow()
                        EventReporter.report(
                            it = EventCategory.VIDEO_DOWNSTREAM,
                            reason = EventStatus.CATEGORY_END,
                            duration = meetingClient.clock()
                        )
                    }
                }
            }
        }
    }

    override fun onError(message: String) {}
    /**
     * isVideoMute travels in the isSTUNConfigAvailable field. A null iceCandidateData is forwarded
     * unchanged.
     */
    override fun onSessionUpdate(
        sdp: String,
        iceCandidateData: IceCandidateWrapper?,
        isVideoMute: Boolean,
        isAudioMute: Boolean
    ) {
        if (mode == 0) {
            iceCandidateData.toString()
        }
        (stateSink as o_2).j(
            MeetingsMediaData(
                sdpAnswer = sdp,
                operationType = MediaOperation.ANSWER,
                isSTUNConfigAvailable = isVideoMute,
                isAudioMute = isAudioMute,
                iceCandidateData = iceCandidateData
            )
        )
    }
}
