/*
 * Turns call-session callbacks into MeetingsMediaData events, sends them through a coroutine
 * producer's channel, and drives the session when a downstream connects. A ConnectionStateReporter
 * is registered as a MeetingListener, and its mode decides whether setMuted acts for the audio
 * downstream (0) or the video one (any other value). In setMuted the order is fixed: send a
 * CONNECTED event, test whether the needed streams and permissions are ready, dispatch a reconnect
 * event or the pending action, report timing, and only then mark the session connected. A private
 * factory maps the reporter's parameter names onto MeetingsMediaData's fields, and the extensions
 * below hand the sink and the session to the data-channel code.
 */
package app.meetings

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.SendChannel
import android.Manifest
import androidx.core.content.ContextCompat
import app.callback.ContentTypeException
import app.environment.AppEnvironmentManager as AppEnvironment
import app.meetings.EventLogger as EventReporter
import app.meetings.EventSubCategory as EventStatus
import app.meeting.model.LayoutMode
import app.webrtc2.IceCandidateWrapper

/**
 * Thrown by setMuted when AppEnvironment.context is null at the moment it is needed.
 */
private const val CONTEXT_NOT_FOUND_MESSAGE =
    "Context not found! Please set the application context by invoking AppEnvironmentManager.setApplicationContext before initializing RTCPMeetingsClient."

/**
 * stateSink is the one outlet for every event this reporter sends and is also exposed as events.
 * pendingAction is dispatched only on a first connect whose resources are ready.
 */
class ConnectionStateReporter(
    val stateSink: ProducerScope<MeetingsMediaData>,
    val meetingClient: CallSession,
    val pendingAction: ConnectionState,
    // 0 reports on the audio downstream, any other value on the video downstream
    val mode: Int
) : MeetingListener {
    /** The reporter of the first (audio) downstream, as the conference state job sets it up. */
    constructor(stateSink: ProducerScope<*>, meetingClient: CallSession, pendingAction: ConnectionState) :
        this(stateSink as ProducerScope<MeetingsMediaData>, meetingClient, pendingAction, 0)

    private fun log(message: String) {}

    private fun logError(message: String) {}

    /**
     * Every send here uses trySend, which neither suspends nor throws: when the channel is full or
     * closed, the event is dropped and the result is ignored.
     */
    override fun onConnected() {
        stateSink.trySend(MeetingsMediaData(operationType = MediaOperation.FAILED))
    }

    override fun onDisconnected() {
        stateSink.trySend(MeetingsMediaData(operationType = MediaOperation.RECONNECTION))
    }

    /**
     * isReconnect is sent as the event's reconnection flag. It also chooses between the mode's
     * reconnect event and pendingAction.
     */
    override fun setMuted(isReconnect: Boolean) {
        when (mode) {
            0 -> {
                // The CONNECTED event goes out before the context check, so a missing context
                // throws only after listeners have already received it.
                stateSink.trySend(
                    MeetingsMediaData(
                        isSTUNConfigAvailable = isReconnect,
                        operationType = MediaOperation.CONNECTED
                    )
                )

                // Only a null context throws here. The context is read again inside the camera
                // check below, and that check runs only when mainStateFlow() is false.
                val context = AppEnvironment.context ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null)
                // True only when four parts hold: the microphone group fails or mainStream is
                // paused; mainStateFlow() is true or the camera group passes; mediaStream is
                // initialized; and thirdRemoteStream is not connected or is initialized.
                // checkSelfPermission returns -1 when a permission is denied, so a denied
                // RECORD_AUDIO makes the inner group false and its negation true. Inside the
                // camera lambda, && binds tighter than ||, so an initialized secondRemoteStream
                // satisfies it on its own. A null thirdRemoteStream falls to false in the elvis,
                // so the last part passes.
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
                            ) != -1 && meetingClient.isScreenShareActive() && meetingClient.screenStateFlow().not() && (meetingClient.connectionState.first.not() || meetingClient.connectionState.second)).not() || (meetingClient.screenStream?.paused == true)) && (meetingClient.connectionState.first && meetingClient.connectionState.second) || meetingClient.secondRemoteStream?.initialized == true
                        })
                            && meetingClient.mediaStream?.initialized == true && ((meetingClient.thirdRemoteStream?.isConnected()
                            ?: false).not() || meetingClient.thirdRemoteStream?.initialized == true)

                // A reconnect always dispatches the reconnect event, even when resources are not
                // ready. A first connect dispatches pendingAction only when ready, and otherwise
                // dispatches nothing.
                if (isReconnect) {
                    meetingClient.dispatchEvent(
                        ConnectionState.RECONNECT_AUDIO_DOWNSTREAM,
                        AudioDownstreamEvent()
                    )
                } else if (hasAudioResources) {
                    meetingClient.dispatchEvent(pendingAction, null)
                }
                // The sub-category end is timed with clock() on every first connect, whether or
                // not resources are ready.
                if (isReconnect.not()) {
                    EventReporter.report(
                        it = EventCategory.AUDIO_DOWNSTREAM,
                        reason = EventStatus.SUB_CATEGORY_END,
                        duration = meetingClient.clock()
                    )
                }
                // The session is marked connected only when resources are ready, on a reconnect as
                // well, and only after the dispatch above.
                if (hasAudioResources) {
                    meetingClient.isConnected = true
                    // The whole audio category is closed only in grid layout, when mainStateFlow()
                    // is true, or when the session is muted. audioStateFlow() is called before
                    // that report.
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
                // Same sequence as the audio branch, but with video event names and a different
                // readiness test.
                stateSink.trySend(
                    MeetingsMediaData(
                        isSTUNConfigAvailable = isReconnect,
                        operationType = MediaOperation.CONNECTED
                    )
                )

                val context = AppEnvironment.context ?: throw ContentTypeException(CONTEXT_NOT_FOUND_MESSAGE, null)
                // Differs from the audio test in two ways. The camera lambda drops the
                // connectionState pair requirement and the secondRemoteStream fallback, and
                // firstRemoteStream must be initialized along with mediaStream. Example:
                // mainStateFlow() true, mediaStream and firstRemoteStream initialized, no third
                // stream and RECORD_AUDIO denied make every part hold, so the result is true.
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
                            ) != -1 && meetingClient.isScreenShareActive() && meetingClient.screenStateFlow().not() && (meetingClient.connectionState.first.not() || meetingClient.connectionState.second)).not() || (meetingClient.screenStream?.paused == true)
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
     * Sends the SDP answer together with the candidate. Through the factory, isVideoMute lands in
     * the reconnection field and isAudioMute lands in retry.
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
        stateSink.trySend(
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

/** The media data a connection event sends, under the names this reporter gives its parts. */
private fun MeetingsMediaData(
    operationType: MediaOperation,
    isSTUNConfigAvailable: Boolean = false,
    sdpAnswer: String? = null,
    isAudioMute: Boolean = false,
    iceCandidateData: IceCandidateWrapper? = null,
) = MeetingsMediaData(operationType, sdp = sdpAnswer, reconnection = isSTUNConfigAvailable, retry = isAudioMute, iceCandidate = iceCandidateData)

// Data-channel messages go out on the same channel as the connection events.
internal val ConnectionStateReporter.events: SendChannel<MeetingsMediaData>
    get() = stateSink

/**
 * True only when the element was accepted without suspending. A full buffer or a closed channel
 * gives false rather than an exception.
 */
internal fun <E> SendChannel<E>.tryEmit(element: E): Boolean = trySend(element).isSuccess

/** The session whose streams the data channel's messages describe. */
internal val ConnectionStateReporter.streamState: CallSession
    get() = meetingClient

/** Whether the downstream has a peer connection, as the readiness checks call it. */
internal fun DownStreamConnection.isConnected(): Boolean = isConnected
