/*
 * Runs one WebRTC call on Android. It builds a PeerConnectionFactory and a list of TURN servers,
 * creates local audio, camera and screen tracks, and runs the offer/answer and ICE candidate
 * exchange through PeerConnectionCallback, which carries SDP and candidates to the signalling
 * side. initialize must run before makeCall or answerCall, because both need the factory and
 * turnUrlList. WebRTC observer callbacks are moved onto a coroutine scope, and ICE state changes
 * onto one single-thread dispatcher; there CONNECTED, FAILED and DISCONNECTED drive Timer-based
 * rebuilds of the connection, TURN server rotation and a 30-second end-call timeout.
 * reconnectionId tags offers, answers and candidates, so candidates and reconnection answers that
 * belong to another attempt are ignored.
 */
package com.zoho.cliq.direct_call_core.webrtc

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.media.audiofx.AcousticEchoCanceler
import android.media.projection.MediaProjection
import android.util.Log

import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.TurnServer
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.util.CameraCapturerUtil
import com.zoho.cliq.direct_call_core.util.PermissionsUtil
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink
import com.zoho.cliq.direct_call_core.webrtc.stats.WebRTCStatsManager

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.Executors

import org.json.JSONArray
import org.json.JSONObject
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.CandidatePairChangeEvent
import org.webrtc.DataChannel
import org.webrtc.DefaultVideoDecoderFactory
import org.webrtc.DefaultVideoEncoderFactory
import org.webrtc.EglBase
import org.webrtc.IceCandidate
import org.webrtc.IceCandidateErrorEvent
import org.webrtc.Logging
import org.webrtc.MediaConstraints
import org.webrtc.MediaStream
import org.webrtc.MediaStreamTrack
import org.webrtc.PeerConnection
import org.webrtc.PeerConnectionFactory
import org.webrtc.RtpReceiver
import org.webrtc.RtpSender
import org.webrtc.RtpTransceiver
import org.webrtc.ScreenCapturerAndroid
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription
import org.webrtc.SurfaceTextureHelper
import org.webrtc.VideoCapturer
import org.webrtc.VideoSource
import org.webrtc.VideoTrack
import org.webrtc.audio.AudioDeviceModule
import org.webrtc.audio.JavaAudioDeviceModule

/**
 * Holds all mutable state of one call. Fields are read and written from caller threads, IO
 * coroutines, the single ICE-state thread and Timer threads. Only onIceCandidate takes the
 * instance lock.
 */
@SuppressLint("VisibleForTests")
class PeerConnectionModel(private val context: Context, private val networkStateProvider: NetworkStateProvider): BasePeerConnectionModel
{
    // Created by createFactory, replaced by startForcedReconnection and disposed by
    // disposeConnection. Every track, source and connection here is made from whichever factory is
    // current, so the factory must exist before any of them is created.
    private var peerConnectionFactory: PeerConnectionFactory? = null
    private var localVideoTrack: VideoTrack? = null
    private var localAudioTrack: AudioTrack? = null
    // When this is non-null, getTrackDetails adds the "screen" key, and createPeerConnection
    // attaches the track again to each new connection.
    private var localScreenShareTrack: VideoTrack? = null

    // Stays null until createPeerConnection runs with a non-empty turnUrlList. Every use goes
    // through ?. or a null check, so calls made before then do nothing.
    var peerConnection: PeerConnection? = null
    // Set in createOffer before setLocalDescription, because the success callback of that step
    // reads it with !!. Cleared on every rebuild of the connection.
    var localOfferDescription: String? = null
    var localAnswerDescription: String? = null
    // Set to true only by makeCall. It decides whether a reconnection sends a new offer or waits
    // for the peer's offer, and whether setAnswerSDP flushes the candidate buffers.
    private var isOutgoingCall = false
    // Buffers candidates gathered while canSendIceCandidate is false. It is flushed by
    // onIceCandidate, setAnswerSDP and setOfferSdp once sending is allowed, and cleared on every
    // rebuild.
    var localIceCandidates = ArrayList<IceCandidate?>()
    // Buffers candidates that arrived before any remote description was set. setAnswerSDP
    // (outgoing calls only) and the non-renegotiation branch of setOfferSdp apply them and then
    // clear the buffer.
    var remoteIceCandidates = ArrayList<IceCandidate?>()
    internal var localProxyVideoSink: ProxyVideoSink? = null
    // onAddTrack attaches remote camera tracks to this sink and casts it to non-null. It must
    // therefore be set before the remote video track arrives.
    var remoteProxyVideoSink: ProxyVideoSink? = null
    var remoteScreenShareProxyVideoSink: ProxyVideoSink? = null
    var remoteVideoTrack: VideoTrack? = null
    var remoteScreenShareTrack: VideoTrack? = null
    // onAddTrack compares the first stream id of each incoming video track with this value. If it
    // is still null or different when a screen track arrives, that track is handled as camera
    // video.
    var remoteScreenStreamId: String? = null
    private var localVideoSource: VideoSource? = null
    private var localScreenSource: VideoSource? = null
    private var audioDeviceModule: AudioDeviceModule? = null
    // The last ICE state seen by onIceConnectionChange. The reconnection timeout reads it, not the
    // live connection.
    var peerConnectionState: PeerConnection.IceConnectionState? = null
    // Holds one TurnServer per JSON group present, in the order geo, main, backup. indexNumber
    // equals the position in the list, so selectedTurnServerIndex serves as both.
    var turnUrlList = ArrayList<TurnServer>()
    var eglBase: EglBase? = null
    private var localCameraCapturer: VideoCapturer? = null
    private var localScreenCapturer: VideoCapturer? = null
    private var localCameraSurfaceTextureHelper: SurfaceTextureHelper? = null
    private var localScreenSurfaceTextureHelper: SurfaceTextureHelper? = null
    // Fires 30 seconds after a reconnection attempt and ends the call unless ICE is CONNECTED or
    // COMPLETED by then.
    var reconnectionTimeoutTimer: Timer? = null
    // Holds the pending reconnection attempt. Each startReconnection cancels the previous one, so
    // at most one attempt is scheduled through this field.
    var reconnectionTimer: Timer? = null
    // Counts reconnection attempts that actually ran and is reset to 0 on CONNECTED. From the
    // second attempt on, an outgoing call moves to the next TURN server.
    var disconnectedCount = 0
    @JvmField var peerConnectionCallback: PeerConnectionCallback? = null
    // Once set by triggerForceReconnection, no further forced reconnection runs, and any audio
    // device built afterwards gets reinitOnAlarm false. Nothing in this class clears it.
    private var isWebrtcReinitFailReconnectionTriggered: Boolean = false

    // Index into turnUrlList used by createPeerConnection and createOffer. It is changed by
    // rotation in startReconnection, by updateSelectedTurnServer and by
    // triggerInitialReconnection.
    var selectedTurnServerIndex = 0
    // False from createPeerConnection until the local offer is sent or a remote description is
    // set. While false, onIceCandidate only buffers candidates.
    var canSendIceCandidate = false
    // Sticky per connection: it becomes true once any gathered candidate is srflx, prflx or relay,
    // and is reset only when the connection is rebuilt.
    var iSrflxPrflxRelayCandidatesPresent = false
    // Sent with every offer, answer and candidate. Outgoing calls raise it before each new offer;
    // incoming calls take the higher value from setReconnectionOffer.
    var reconnectionId = 0
    // Cleared by recreatePeerConnection and startForcedReconnection, so offers made during
    // reconnection are never flagged as renegotiation. setOfferSdp branches on it.
    var isRenegotiate = false//this is renegotiate flag used for when there is new offer sdp in conversation(in case of attend on another client in web)
    // Rebuilt by setOfferSDPConstraints and passed to every createOffer. Until makeCall or
    // renegotiate sets it, it holds no keys.
    private var offerSDPConstraints = MediaConstraints()
    // Rebuilt by setAnswerSDPConstraints, which other code calls. setOfferSdp passes it to
    // createAnswer as it stands.
    var answerSDPConstraints = MediaConstraints()
    // Logs uncaught exceptions from callback coroutines at debug level. With SupervisorJob, one
    // failing coroutine does not cancel the others in the scope.
    private val coroutineExceptionHandler = CoroutineExceptionHandler {
            _, throwable ->
        callLogD(throwable.toString())
    }
    // Most observer callbacks launch here on Dispatchers.IO. Their bodies can therefore run in
    // parallel and in a different order from the order WebRTC delivered them.
    private val peerCallBacksThread = CoroutineScope(SupervisorJob() + Dispatchers.IO + coroutineExceptionHandler)
    // Single thread so that ICE connection state changes are handled in order
    private val connectionStateChangeDispatcher: CoroutineDispatcher by lazy {
        // lazy, so the executor thread is created only when the first ICE state change arrives.
        Executors.newSingleThreadExecutor().asCoroutineDispatcher()
    }

    // Stored by setIncomingCallOfferSdp and read by answerCall. If it is still null there, the
    // connection is created but no remote description is set and no answer is made.
    private var incomingCallOfferSdp: String? = null

    // Null until initialize. Every feature check compares with == true or falls back to a default,
    // so an unset config reads as features off.
    private var peerConnectionFeatureConfig : PeerConnectionFeatureConfig? = null
    // Created by makeCall or answerCall with a lambda that returns the current peerConnection. It
    // is started on each CONNECTED and dropped by stopStatsReporting.
    private var statsManager: WebRTCStatsManager? = null

    // Screen Share Properties
    var screenCapturedContentWidth = 480
    // The defaults match the 480x640 capture started in createScreenShareTrack.
    // onCapturedContentResize updates both values when the projected content changes size.
    var screenCapturedContentHeight = 640
    // The sender of the current screen track. createPeerConnection sets it to null because a
    // sender belongs to the connection that made it.
    private var screenShareRTPSender: RtpSender? = null

    // Emits a new Video each time a remote camera track arrives, including after every rebuild of
    // the connection.
    internal val _remoteVideo: MutableStateFlow<Video?> = MutableStateFlow(null);
    val remoteVideo: StateFlow<Video?> = _remoteVideo.asStateFlow()

    internal val _remoteScreenShareVideo: MutableStateFlow<Video?> = MutableStateFlow(null);
    val remoteScreenShareVideo: StateFlow<Video?> = _remoteScreenShareVideo.asStateFlow()

    // Example: JSON holding geo_turnurls and backup_turnurls but no main_turnurls gives geo at
    // index 0 and backup at index 1. Every group uses the same credential and username keys, and
    // getString throws a JSONException if either key is missing while a group is present.
    private fun buildIceServer(iceServers: JSONObject)
    {
        // Clear the list before building to prevent accumulation on reinitialization
        turnUrlList.clear()
        callLogD("ice servers build `turnUrlList is cleared $turnUrlList")
        // Incremented only for groups that are present, so the indexes stay contiguous and match
        // list positions.
        var index = 0
        if (iceServers.has("geo_turnurls")) {
            val geoTurnUrls = iceServers.getJSONArray("geo_turnurls")
            val password = iceServers.getString("credential") // Extract password
            val username = iceServers.getString("username")
            buildInternalIceServer(geoTurnUrls, password, username, "geo", index)
            index++
        }
        if (iceServers.has("main_turnurls")) {
            val mainTurnUrls = iceServers.getJSONArray("main_turnurls")
            val password = iceServers.getString("credential") // Extract password
            val username = iceServers.getString("username")
            buildInternalIceServer(mainTurnUrls, password, username, "main", index)
            index++
        }
        if (iceServers.has("backup_turnurls")) {
            val backupTurnUrls = iceServers.getJSONArray("backup_turnurls")
            val password = iceServers.getString("credential") // Extract password
            val username = iceServers.getString("username")
            buildInternalIceServer(backupTurnUrls, password, username, "backup", index)
        }
        callLogD("ice servers build `turnUrlList $turnUrlList")
    }

    // Uses the same stream id as the camera track, so the peer sees audio and video as one stream.
    // getTrackDetails advertises that same id.
    private fun addAudioTrack() {
        callLogD("audio track added to peerConnection")
        val streamIds = listOf("AV_Call_Stream_Id")
        peerConnection?.addTrack(localAudioTrack, streamIds)
    }

    // When the new connection flow is enabled, an existing sender is reused by swapping its track;
    // takeOwnership false leaves disposal of the track to this class. In every other case a new
    // sender is added and overwrites the stored one.
    private fun addOrReplaceScreenTrack() {
        callLogD("addOrReplaceScreenTrack")

        if (peerConnectionFeatureConfig?.isNewRtcConnectionFlowEnabled == true) {
            if (screenShareRTPSender == null) {
                callLogD("addOrReplaceScreenTrack isNewRtcConnectionFlowEnabled screenShareSender null")
                screenShareRTPSender = peerConnection?.addTrack(
                    localScreenShareTrack,
                    listOf("AVcall_local_screen_track")
                )
            } else {
                callLogD("addOrReplaceScreenTrack isNewRtcConnectionFlowEnabled set track")
                screenShareRTPSender?.setTrack(localScreenShareTrack, false)
            }
        } else {
            callLogD("addOrReplaceScreenTrack add track")
            screenShareRTPSender = peerConnection?.addTrack(
                localScreenShareTrack,
                listOf("AVcall_local_screen_track")
            )
        }
    }

    // addTrack throws when it fails, for example when the track already has a sender. The
    // exception is logged and ignored, which lets renegotiate call this more than once.
    private fun addVideoTrack() {
        try {
            val streamIds = listOf("AV_Call_Stream_Id")
            peerConnection?.addTrack(localVideoTrack, streamIds)
        }catch (e: Exception) {
            callLogD(" Exception video track is added multiple time $e")
        }
    }

    // All string URLs of one group become a single IceServer with the shared credentials; entries
    // that are not strings are skipped. The local turnUrlList holds only URLs, while
    // this.turnUrlList is the field.
    private fun buildInternalIceServer(turnUrls: JSONArray, password: String, username: String, turnType: String, index: Int) {
        callLogD("buildInternalIceServer $turnUrls $username $turnType $index")
        val iceServers = ArrayList<PeerConnection.IceServer>()
        val turnUrlList = mutableListOf<String>()
        for (i in 0 until turnUrls.length()) {
            if(turnUrls.get(i) is String) {
                turnUrlList.add(turnUrls.get(i) as String)
            }
        }

        // TLS_CERT_POLICY_SECURE keeps certificate checking for TLS TURN URLs.
        val iceServer = PeerConnection.IceServer.builder(turnUrlList)
            .setPassword(password) // Use dynamically extracted password
            .setUsername(username)
            .setTlsCertPolicy(PeerConnection.TlsCertPolicy.TLS_CERT_POLICY_SECURE)
            .createIceServer()
        iceServers.add(iceServer)
        this.turnUrlList.add(TurnServer(index,iceServers, turnType))
        callLogD("updated turnUrlList $turnUrls $username $turnType $index")
    }

    // Auto gain control is always requested. The software echo-cancellation constraint is added
    // only when no AcousticEchoCanceler exists, which pairs with createJavaAudioDevice turning on
    // the hardware canceller when one is available. Errors are logged, and localAudioTrack is left
    // unchanged.
    private fun createAudioTrack() {
        try {
            val audioConstraints = MediaConstraints()
            audioConstraints.optional?.add(MediaConstraints.KeyValuePair("googAutoGainControl", "true")) // Auto Gain Control AGC
            if (!AcousticEchoCanceler.isAvailable()) {
                audioConstraints.optional?.add(MediaConstraints.KeyValuePair("googEchoCancellation", "true")) // Echo cancellation
            }

            // Returns null when the factory is null, which yields a null audio track.
            val audioSource = peerConnectionFactory?.createAudioSource(audioConstraints)
            localAudioTrack = peerConnectionFactory?.createAudioTrack("AVcall_local_audio_track", audioSource)
            localAudioTrack?.setEnabled(true)
        } catch (e: Exception) {
            callLogE(Log.getStackTraceString(e))
        }
    }

    // Sets up WebRTC for the process, then builds the audio device, the EGL context and the codec
    // factories, and combines them into a new PeerConnectionFactory. initialize and
    // startForcedReconnection call it.
    private fun createFactory() {
        val initializationOptions = PeerConnectionFactory.InitializationOptions.builder(context)
            // Internal WebRTC log messages are not forwarded
            .setInjectableLogger({ _, severity, _ -> severity.toString() }, Logging.Severity.LS_VERBOSE)
            .setEnableInternalTracer(true)
            .createInitializationOptions()
        PeerConnectionFactory.initialize(initializationOptions)

        // createJavaAudioDevice reads peerConnectionFeatureConfig, which is why initialize stores
        // the config before calling createFactory.
        audioDeviceModule = createJavaAudioDevice(false)
        // An existing EglBase is kept, so renderers bound to it keep working across a forced
        // reconnection. Only disposeConnection releases it.
        eglBase = eglBase ?: EglBase.create()
        val enableH264HighProfile =  true
        // The second argument turns on the Intel VP8 hardware encoder; the third turns on H.264
        // High Profile.
        val encoderFactory = DefaultVideoEncoderFactory(eglBase?.eglBaseContext, true, enableH264HighProfile)
        val decoderFactory = DefaultVideoDecoderFactory(eglBase?.eglBaseContext)

        val factoryOptions = PeerConnectionFactory.Options()
        // 1 shl 4 is 16, which sets a single adapter-type bit. Network adapters whose type matches
        // the mask are left out when the connection gathers candidates.
        factoryOptions.networkIgnoreMask = 1 shl 4

        peerConnectionFactory = PeerConnectionFactory.builder()
            .setOptions(factoryOptions)
            .setAudioDeviceModule(audioDeviceModule)
            .setVideoEncoderFactory(encoderFactory)
            .setVideoDecoderFactory(decoderFactory)
            .createPeerConnectionFactory()

        audioDeviceModule?.release()
    }

    // Builds the JavaAudioDeviceModule. All error and state callbacks only log, except the
    // zero-audio callback, which can start a forced reconnection of the whole call.
    private fun createJavaAudioDevice(isForceTurnEnabled: Boolean): AudioDeviceModule {
        // Set audio record error callbacks.
        val audioRecordErrorCallback = object : JavaAudioDeviceModule.AudioRecordErrorCallback {
            override fun onWebRtcAudioRecordInitError(errorMessage: String?) {
                callLogE("onWebRtcAudioRecordInitError: $errorMessage")
            }

            override fun onWebRtcAudioRecordStartError(
                errorCode: JavaAudioDeviceModule.AudioRecordStartErrorCode?,
                errorMessage: String?
            ) {
                callLogE("onWebRtcAudioRecordStartError: $errorCode. $errorMessage")
            }

            override fun onWebRtcAudioRecordError(errorMessage: String?) {
                callLogE("onWebRtcAudioRecordError: $errorMessage")
            }
        }

        // Set audio track error callbacks.
        val audioTrackErrorCallback = object : JavaAudioDeviceModule.AudioTrackErrorCallback {
            override fun onWebRtcAudioTrackInitError(errorMessage: String?) {
                callLogE("onWebRtcAudioTrackInitError: $errorMessage")
            }

            override fun onWebRtcAudioTrackStartError(
                errorCode: JavaAudioDeviceModule.AudioTrackStartErrorCode?,
                errorMessage: String?
            ) {
                callLogE("onWebRtcAudioTrackStartError: $errorCode. $errorMessage")
            }

            override fun onWebRtcAudioTrackError(errorMessage: String?) {
                callLogE("onWebRtcAudioTrackError: $errorMessage")
            }
        }

        val audioTrackStateCallback = object : JavaAudioDeviceModule.AudioTrackStateCallback {
            override fun onWebRtcAudioTrackStart() {
                callLogD("onWebRtcAudioTrackStart")
            }

            override fun onWebRtcAudioTrackStop() {
                callLogD("onWebRtcAudioTrackStop")
            }
        }

        val audioRecordStateCallback = object : JavaAudioDeviceModule.AudioRecordStateCallback {
            override fun onWebRtcAudioRecordStart() {
                callLogD("onWebRtcAudioRecordStart")
            }

            override fun onWebRtcAudioRecordStop() {
                callLogD("onWebRtcAudioRecordStop")
            }
        }

        val builder = JavaAudioDeviceModule.builder(context)
            .setAudioRecordErrorCallback(audioRecordErrorCallback)
            .setAudioTrackErrorCallback(audioTrackErrorCallback)
            .setAudioTrackStateCallback(audioTrackStateCallback)
            .setAudioRecordStateCallback(audioRecordStateCallback)

        // Uses the hardware echo canceller whenever the device has one. createAudioTrack then
        // leaves out the software constraint.
        if (AcousticEchoCanceler.isAvailable()) {
            builder.setUseHardwareAcousticEchoCanceler(true)
        }
        // Uses the hardware noise suppressor only when the device reports built-in support.
        builder.setUseHardwareNoiseSuppressor(JavaAudioDeviceModule.isBuiltInNoiseSuppressorSupported())

        // Create zero audio level detection callback handler
        val zeroAudioIssueCallback = object : JavaAudioDeviceModule.ZeroAudioIssueResultCallback {
            override fun onReinitAudioRecord() {
                // This callback is invoked when zero-level audio is detected and reinit is called
                callLogD("ZeroAudioIssueResultCallback onReinitAudioRecord")
            }

            override fun onInvalidDataAfterReinit() {
                // This callback is invoked when audio still has invalid (zero-level) data after reinit
                callLogD("ZeroAudioIssueResultCallback onInvalidDataAfterReinit")
                // Fires when audio is still zero-level after the record was reinitialised.
                // triggerForceReconnection allows this at most once per instance.
                triggerForceReconnection(isForceTurnEnabled)
            }

            override fun onValidDataAfterReinit() {
                // This callback is invoked when audio has valid data after reinit
                callLogD("ZeroAudioIssueResultCallback onValidDataAfterReinit")
            }
        }

        // Configure zero audio level detection:
        // - enableAlarm: true to enable the alarm detector
        // - reinitOnAlarm: true to reinitialize audio record when zero-level audio is detected
        // - reinitThreshold: number of consecutive invalid elements to trigger reinit
        // - callback: optional callback to receive notifications
        val enableAlarm = peerConnectionFeatureConfig?.isWebrtcZeroAudioLevelLoggingEnabled ?: false
        // Reinitialisation is allowed only while no forced reconnection has happened yet, so the
        // audio device built during that reconnection does not reinitialise again.
        val reinitOnAlarm = isWebrtcReinitFailReconnectionTriggered.not()
                && peerConnectionFeatureConfig?.isWebRTCFailForcedReconnectionEnabled == true
        // Example: a configured 5000 gives 5000/10 = 500; no config also gives 500; 3005 gives
        // 300, because integer division truncates.
        val threshold = ((peerConnectionFeatureConfig?.webRTCFailForcedReconnectionThreshold ?: 5000L)/10).toInt()
        val zeroAudioIssueConfig = JavaAudioDeviceModule.ZeroAudioIssueConfig(
            enableAlarm,
            reinitOnAlarm,
            threshold,
            zeroAudioIssueCallback
        )
        builder.setZeroAudioIssueConfig(zeroAudioIssueConfig)

        val audioDeviceModule = builder.createAudioDeviceModule()
        // Both mute flags start cleared. Mic mute is done per track by updateMicMuteState instead.
        audioDeviceModule.setMicrophoneMute(false)
        audioDeviceModule.setSpeakerMute(false)

        return audioDeviceModule
    }

    // Optionally adds a video transceiver, then createOffer, then setLocalDescription in
    // onCreateSuccess, then sends the offer in onSetSuccess with reconnectionId, the selected TURN
    // type, isRenegotiate and the track details. Failures after offer creation are not logged.
    // Reconnection paths call this with the default false.
    @OptIn(ExperimentalStdlibApi::class)
    @SuppressLint("MissingPermission")
    private fun createOffer(isVideoCall: Boolean = false) {
        if(isVideoCall) {
            callLogD("CALL_HAND_OFF Add Transceiver")
            // Adds a video m-line, so the offer can negotiate video even before a local camera
            // track exists.
            peerConnection?.addTransceiver(MediaStreamTrack.MediaType.MEDIA_TYPE_VIDEO)
        }
        peerConnection?.createOffer(object : SdpObserver {
            override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                peerCallBacksThread.launch(Dispatchers.IO) {
                    // Stored before setLocalDescription because the nested onSetSuccess reads it
                    // with !!.
                    localOfferDescription = sessionDescription?.description
                    peerConnection?.setLocalDescription(object : SdpObserver {
                        override fun onCreateSuccess(p0: SessionDescription?) {}

                        override fun onSetSuccess() {
                            peerCallBacksThread.launch(Dispatchers.IO) {
                                // Every offer is forwarded: the first one, and those of
                                // renegotiation and reconnection, made while ICE is in other states.
                                peerConnectionCallback?.sendGeneratedOfferSdp(localOfferDescription!!, reconnectionId, turnUrlList[selectedTurnServerIndex].turnServerType, isRenegotiate, getTrackDetails())
                                // Set once the offer is forwarded. Until now
                                // onIceCandidate only buffered candidates, so none could reach the
                                // peer ahead of the offer.
                                canSendIceCandidate = true
                            }
                        }

                        override fun onCreateFailure(p0: String?) {}

                        override fun onSetFailure(p0: String?) {}
                    }, sessionDescription)
                }
            }

            override fun onSetSuccess() {
                peerCallBacksThread.launch(Dispatchers.IO) {
                    callLogD("createOffer onSetSuccess")
                }
            }

            override fun onCreateFailure(s: String?) {
                peerCallBacksThread.launch(Dispatchers.IO) {
                    callLogE("createOffer onCreateFailure $s")
                }
            }

            override fun onSetFailure(s: String?) {
                peerCallBacksThread.launch(Dispatchers.IO) {
                    callLogE("createOffer onSetFailure $s")
                }
            }
        }, offerSDPConstraints)
    }

    // Builds a new connection on the TURN server at selectedTurnServerIndex and attaches whichever
    // local tracks exist. With an empty turnUrlList no connection is created; peerConnection keeps
    // its old value, and the track additions then work on that.
    @OptIn(ExperimentalStdlibApi::class)
    private fun createPeerConnection() {
        // New candidates are held back until this connection's offer is sent or its remote
        // description is set.
        canSendIceCandidate = false
        screenShareRTPSender = null
        if(turnUrlList.isNotEmpty()) {
            callLogD("createPeerconnection iceserver ${turnUrlList[selectedTurnServerIndex].turnServerType}  \n ${turnUrlList[selectedTurnServerIndex].iceServer} \n ${turnUrlList[selectedTurnServerIndex].indexNumber}")
            val iceServers = turnUrlList[selectedTurnServerIndex].iceServer
            val rtcConfig = PeerConnection.RTCConfiguration(iceServers)
            // Pre-gathers a pool of up to 6 candidates before the first offer or answer.
            rtcConfig.iceCandidatePoolSize = 6
            rtcConfig.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN
            rtcConfig.audioJitterBufferFastAccelerate = true
            if(peerConnectionFeatureConfig?.isNewRtcConnectionFlowEnabled == true) {
                // REQUIRE negotiates only RTP/RTCP-multiplexed transports, so every m-line uses a
                // single port.
                rtcConfig.rtcpMuxPolicy = PeerConnection.RtcpMuxPolicy.REQUIRE
            }
            if (peerConnectionFeatureConfig?.isForceTurnEnabled == true) {
                // RELAY limits gathering to TURN relay candidates. onIceCandidate also drops srflx
                // candidates in this mode.
                rtcConfig.iceTransportsType = PeerConnection.IceTransportsType.RELAY
            }

            peerConnection = peerConnectionFactory?.createPeerConnection(rtcConfig,object : PeerConnection.Observer {
                override fun onAddStream(p0: MediaStream) {
                }

                // Routes each remote video track by the id of its first stream: a match with
                // remoteScreenStreamId goes to the screen-share flow, anything else to the camera
                // flow. Non-video tracks are ignored. The !! and casts require receiver, streams,
                // the target sink and eglBase to be non-null.
                override fun onAddTrack(receiver: RtpReceiver?, streams: Array<out MediaStream>?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        if (receiver!!.track() is VideoTrack) {
                            val remoteVideoTrack = receiver.track() as VideoTrack?
                            remoteVideoTrack!!.setEnabled(true)
                            // Example: with remoteScreenStreamId "s1", a track in stream "s1" goes
                            // to _remoteScreenShareVideo, and a track in stream "s2" goes to
                            // _remoteVideo.
                            if (streams!![0].id == remoteScreenStreamId) {
                                remoteScreenShareTrack = remoteVideoTrack
                                remoteScreenShareTrack?.addSink(remoteScreenShareProxyVideoSink)
                                _remoteScreenShareVideo.emit(Video(remoteScreenShareTrack as VideoTrack, remoteScreenShareProxyVideoSink as ProxyVideoSink, eglBase!!))
                            } else {
                                remoteVideoTrack.addSink(remoteProxyVideoSink)
                                _remoteVideo.emit(Video(remoteVideoTrack, remoteProxyVideoSink as ProxyVideoSink, eglBase!!))
                            }
                        }
                    }
                }

                override fun onConnectionChange(newvalue: PeerConnection.PeerConnectionState) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onConnectionChange $newvalue")
                    }
                }

                override fun onDataChannel(p0: DataChannel) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onDataChannel ${p0.label()}")
                    }
                }

                override fun onRemoveStream(p0: MediaStream) {}

                override fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onSelectedCandidatePairChanged ${event.reason}")
                    }
                }

                // The lock serialises the IO-dispatched runs of this callback, because the buffer
                // is appended to and swapped here. Each candidate first updates the
                // srflx/prflx/relay flag and may be dropped under forced TURN. It is then
                // buffered, and the whole buffer is sent once sending is allowed.
                override fun onIceCandidate(p0: IceCandidate) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        synchronized(this@PeerConnectionModel) {
                        try {
                            // Stays set once any candidate of this connection matched.
                            iSrflxPrflxRelayCandidatesPresent = iSrflxPrflxRelayCandidatesPresent || p0?.isSrflxPrflxOrRelay() == true
                            if (p0?.isSrflx() == true) {
                                callLogD("WebRtcProvider: Srflx candidate found onIceCandidate ${p0.getServerUrl()}")
                                if (peerConnectionFeatureConfig?.isForceTurnEnabled == true) {
                                    callLogD("WebRtcProvider: Srflx candidate discarded as force TURN is enabled")
                                    // Leaves the coroutine and the lock. The dropped candidate has
                                    // already set iSrflxPrflxRelayCandidatesPresent above, but it
                                    // is neither buffered nor sent.
                                    return@launch
                                }
                            }
                            localIceCandidates.add(p0)
                            if (canSendIceCandidate) {
                                // Each buffered candidate is copied into a new IceCandidate and
                                // sent alone in a one-element list, tagged with the current
                                // reconnectionId.
                                localIceCandidates.forEach { p0 ->
                                    peerConnectionCallback?.sendIceCandidates(arrayListOf(IceCandidate(p0?.sdpMid, p0!!.sdpMLineIndex, p0.sdp)), reconnectionId)
                                }
                                // A new list replaces the buffer rather than clearing it during
                                // the forEach.
                                localIceCandidates = ArrayList()
                            }
                        }catch (_: Exception){
                            localIceCandidates.add(p0)
                        }
                        }
                    }
                }

                // The single-thread dispatcher keeps state changes in arrival order, so a FAILED
                // that follows a CONNECTED is never handled before it.
                override fun onIceConnectionChange(newValue: PeerConnection.IceConnectionState) {
                    peerCallBacksThread.launch(connectionStateChangeDispatcher) {
                        callLogD("onPeerConnection State changed $newValue")
                        peerConnectionState = newValue
                        when (peerConnectionState) {
                            // Recovery: both timers are cancelled, the attempt counter is reset,
                            // CONNECTED is reported, stats are restarted and network stats are
                            // sent. A COMPLETED state takes no action here.
                            PeerConnection.IceConnectionState.CONNECTED -> {
                                reconnectionTimer?.cancel()
                                reconnectionTimer?.purge()
                                reconnectionTimer = null

                                // Cancel reconnection timeout
                                reconnectionTimeoutTimer?.cancel()
                                reconnectionTimeoutTimer?.purge()
                                reconnectionTimeoutTimer = null

                                disconnectedCount = 0
                                peerConnectionCallback?.updateCallState(AVCallState.CONNECTED)
                                startStatsReporting()
                                sendNetworkStatsOnConnection()
                            }

                            PeerConnection.IceConnectionState.FAILED -> {
                                peerConnectionCallback?.updateCallState(AVCallState.DISCONNECTED)
                                // FAILED is reported at once and a forced attempt runs after 1
                                // second, whatever the ICE state is when the timer fires.
                                startReconnection(1000, true)
                            }

                            PeerConnection.IceConnectionState.DISCONNECTED -> {
                                // An unforced attempt after 5 seconds. The timer checks the live
                                // ICE state when it fires, so a return to a working state within
                                // that time cancels the attempt.
                                startReconnection(5000, false)
                            }

                            else -> {}
                        }
                    }
                }
                override fun onIceConnectionReceivingChange(p0: Boolean) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onIceConnectionReceivingChange $p0")
                    }
                }
                override fun onIceGatheringChange(p0: PeerConnection.IceGatheringState) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onIceGatheringChange $p0")
                    }
                }
                override fun onIceCandidatesRemoved(p0: Array<out IceCandidate>) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onIceCandidatesRemoved ${p0.size}")
                    }
                }
                override fun onRemoveTrack(p0: RtpReceiver) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onRemoveTrack ${p0.id()}")
                    }
                }
                override fun onRenegotiationNeeded() {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onRenegotiationNeeded")
                    }
                }
                override fun onSignalingChange(p0: PeerConnection.SignalingState) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onSignalingChange $p0")
                    }
                }
                override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onStandardizedIceConnectionChange $newState")
                    }
                }
                override fun onTrack(transceiver: RtpTransceiver) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onTrack ${transceiver.mediaType}")
                    }
                }
                override fun onIceCandidateError(event: IceCandidateErrorEvent?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("onIceCandidateError ${event?.errorCode} ${event?.errorText}")
                    }
                }
            })
        } else {
            callLogD("turn list is empty")
        }
        // The order is audio, camera, then screen. Each is attached only if the track exists,
        // which lets a rebuilt connection carry the same local media.
        if (localAudioTrack != null) {
            addAudioTrack()
        }

        // Add video track only if it was created
        if (localVideoTrack != null) {
            addVideoTrack()
        }
        if (localScreenShareTrack != null){
             addOrReplaceScreenTrack()
        }

    }

    // Starts camera capture at 1280x720 and 30 fps on a new capture thread and returns a track on
    // a non-screencast source, or null if the factory is null. It does not attach the track to the
    // connection; addVideoTrack does that.
    private fun createVideoSourceAndAddTrack(eglBase: EglBase?, videoCapturer: VideoCapturer): VideoTrack? {
        val surfaceTextureHelper = SurfaceTextureHelper.create("AVCaptureThread", eglBase?.eglBaseContext)
        localCameraSurfaceTextureHelper = surfaceTextureHelper
        //create an AndroidVideoSource
        localVideoSource = peerConnectionFactory?.createVideoSource(false)

        videoCapturer.initialize(surfaceTextureHelper, context, localVideoSource?.capturerObserver )

        videoCapturer.startCapture(1280, 720, 30)
        return peerConnectionFactory?.createVideoTrack("AVcall_local_video_track", localVideoSource)
    }

    // Disposes the local tracks and clears their references; sources and capturers are handled by
    // the callers.
    private fun disposeAllTrack() {
        localAudioTrack?.dispose()
        localAudioTrack = null
        localVideoTrack?.dispose()
        localVideoTrack = null
        localScreenShareTrack?.dispose()
        localScreenShareTrack = null
    }

    // Example: audio with screen share and no camera gives
    // {"audio":"AV_Call_Stream_Id","screen":"AV_Call_Screen_Share_Stream_Id"}. The "audio" key is
    // always present, even before an audio track exists.
    fun getTrackDetails(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("audio", "AV_Call_Stream_Id")
        if (localVideoTrack != null) {
            jsonObject.put("video", "AV_Call_Stream_Id")
        }
        if (localScreenShareTrack != null) {
            jsonObject.put("screen", "AV_Call_Screen_Share_Stream_Id")
        }
        return jsonObject
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun setAnswerSDP(description: String) {
        callLogD("setAnswerSDP with peerConnection $peerConnection and description is $description")
        peerConnection?.setRemoteDescription(
            object : SdpObserver {
                override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("setAnswerSDP onCreateSuccess ${sessionDescription?.type}")
                    }
                }

                override fun onSetSuccess() {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        // Set for both call directions. An incoming call relies on onIceCandidate
                        // to send its later candidates.
                        canSendIceCandidate = true
                        if (isOutgoingCall) {
                            localIceCandidates.forEach { p0 ->
                                peerConnectionCallback?.sendIceCandidates(arrayListOf(IceCandidate(p0?.sdpMid, p0!!.sdpMLineIndex, p0.sdp)), reconnectionId)
                            }
                            localIceCandidates.clear()
                            remoteIceCandidates.forEach { iceCandidate ->
                                peerConnection?.addIceCandidate(iceCandidate)
                            }
                            remoteIceCandidates.clear()
                        }
                    }
                }

                override fun onCreateFailure(s: String?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogE("setAnswerSDP onCreateFailure $s")
                    }
                }

                override fun onSetFailure(s: String?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogE("setAnswerSDP onSetFailure $s")
                    }
                }
            },
            SessionDescription(SessionDescription.Type.ANSWER, description)
        )
    }

    // Builds a new MediaConstraints each time, so keys from an earlier call do not pile up. Video
    // asks to receive audio and video; otherwise only audio.
    internal fun setAnswerSDPConstraints(isVideoCall: Boolean) {
        answerSDPConstraints = MediaConstraints()
        if(isVideoCall) {
            answerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            answerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }
        else {
            answerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        }
    }

    // Same rule as the answer constraints, used by createOffer. renegotiate asks for video when
    // either camera or screen share is requested.
    private fun setOfferSDPConstraints(isVideoCall: Boolean) {
        offerSDPConstraints = MediaConstraints()
        if(isVideoCall) {
            offerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
            offerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"))
        }
        else {
            offerSDPConstraints.mandatory?.add(MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"))
        }
    }

    // Applies a remote offer and answers it; the branch depends on isRenegotiate. Renegotiation
    // sends the buffered local candidates, requests an answer and clears the local buffer right
    // away, leaving remote candidates buffered. Otherwise local candidates are dropped and remote
    // ones applied, then the answer is sent followed by any candidates gathered since. isVideoCall
    // is not read here.
    private fun setOfferSdp(sdpValue: String, isVideoCall: Boolean) {
        callLogD("setRemoteOfferSdp $sdpValue")
        peerConnection?.setRemoteDescription(
            object : SdpObserver {
                override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogD("setRemoteOfferSdp onCreateSuccess ${sessionDescription?.type}")
                    }
                }

                override fun onSetSuccess() {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        canSendIceCandidate = true
                        callLogD("setRemoteOfferSdp onSetSuccess localIceCandidates ${localIceCandidates.size}  remoteIceCandidates ${remoteIceCandidates.size}")

                        if(isRenegotiate) {
                            if (localIceCandidates.isNotEmpty()) {
                                localIceCandidates.forEach { p0 ->
                                    peerConnectionCallback?.sendIceCandidates(arrayListOf(IceCandidate(p0?.sdpMid, p0!!.sdpMLineIndex, p0.sdp)), reconnectionId)
                                }
                            }

                            peerConnection?.createAnswer(object : SdpObserver {
                                override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                    // The same observer is passed to setLocalDescription, so its
                                    // onSetSuccess fires only after the answer is set locally and
                                    // then sends it. createAnswer itself only triggers
                                    // onCreateSuccess.
                                    val answerObserver = this
                                    peerCallBacksThread.launch(Dispatchers.IO) {
                                        localAnswerDescription = sessionDescription?.description
                                        peerConnection!!.setLocalDescription(answerObserver, sessionDescription)
                                    }
                                }
                                override fun onSetSuccess() {
                                    peerCallBacksThread.launch(Dispatchers.IO) {
                                        peerConnectionCallback?.sendGeneratedAnswerSdp(localAnswerDescription!!, reconnectionId, getTrackDetails(), isRenegotiate)
                                    }
                                }
                                override fun onCreateFailure(p0: String?) {}
                                override fun onSetFailure(p0: String?) {}
                            }, answerSDPConstraints)

                            localIceCandidates.clear()
                        } else {
                            // Candidates buffered before this offer are dropped without being
                            // sent; only candidates gathered from here on reach the peer.
                            localIceCandidates.clear()

                            remoteIceCandidates.forEach { iceCandidate ->
                                peerConnection?.addIceCandidate(iceCandidate)
                            }

                            remoteIceCandidates.clear()

                            peerConnection?.createAnswer(object : SdpObserver {
                                override fun onCreateSuccess(sessionDescription: SessionDescription?) {
                                    val answerObserver = this
                                    peerCallBacksThread.launch(Dispatchers.IO) {
                                        localAnswerDescription = sessionDescription?.description
                                        peerConnection!!.setLocalDescription(answerObserver, sessionDescription)
                                    }
                                }

                                override fun onSetSuccess() {
                                    peerCallBacksThread.launch(Dispatchers.IO) {
                                        peerConnectionCallback?.sendGeneratedAnswerSdp(localAnswerDescription!!, reconnectionId, getTrackDetails(), isRenegotiate)

                                        if (localIceCandidates.isNotEmpty()) {
                                            localIceCandidates.forEach { p0 ->
                                                peerConnectionCallback?.sendIceCandidates(arrayListOf(IceCandidate(p0?.sdpMid, p0!!.sdpMLineIndex, p0.sdp)), reconnectionId)
                                            }
                                            localIceCandidates.clear()
                                        }
                                    }
                                }

                                override fun onCreateFailure(p0: String?) {}
                                override fun onSetFailure(p0: String?) {}
                            }, answerSDPConstraints)
                        }
                    }
                }

                override fun onCreateFailure(s: String?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogE("setRemoteOfferSdp onCreateFailure $s")
                    }
                }

                override fun onSetFailure(s: String?) {
                    peerCallBacksThread.launch(Dispatchers.IO) {
                        callLogE("setRemoteOfferSdp onSetFailure $s")
                    }
                }
            },
            SessionDescription(SessionDescription.Type.OFFER, sdpValue)
        )
    }

    // Tears down the connection, camera pipeline, factory and audio device, then builds a new
    // factory, audio track and camera track. Only an outgoing call then makes a new connection and
    // offer; an incoming call is left with a null peerConnection until setReconnectionOffer
    // recreates it. Screen-share objects are not touched.
    private fun startForcedReconnection() {
        callLogD("CSM startForcedReconnection")

        iSrflxPrflxRelayCandidatesPresent = false
        localIceCandidates.clear()
        remoteIceCandidates.clear()
        localOfferDescription = null
        isRenegotiate = false

        try {
            peerConnection?.dispose()
            callLogD("disposed peer connection successfully")
        } catch (e: Exception) {
            callLogD(Log.getStackTraceString(e))
        }
        peerConnection = null

        localCameraCapturer?.stopCapture()
        localCameraCapturer?.dispose()
        localCameraCapturer = null
        localCameraSurfaceTextureHelper?.dispose()
        localCameraSurfaceTextureHelper = null
        localVideoTrack?.dispose()
        localVideoTrack = null
        localVideoSource?.dispose()
        localVideoSource = null

        // The factory is disposed only after the connection, sources and tracks made from it.
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null
        audioDeviceModule?.release()
        audioDeviceModule = null

        // The new factory builds a new audio device. Because the forced flag is now set, that
        // device gets reinitOnAlarm false.
        createFactory()
        createAudioTrack()
        // createVideoTrack only builds a track when none exists. The old camera track was
        // disposed above, so a new one is built on the new factory.
        createVideoTrack()

        if(isOutgoingCall) {
            // Raised before the new offer, so the peer treats it as a newer attempt and this side
            // drops candidates tagged with the old id.
            reconnectionId++
            createPeerConnection()
            createOffer()
        }
    }

    // The config is stored before createFactory because the audio device reads it. buildIceServer
    // clears the list first, so calling initialize again does not duplicate servers.
    override fun initialize(
        credentials: JSONObject,
        peerConnectionFeatureConfig: PeerConnectionFeatureConfig,
    ) {
        callLogD("peerconnectionINitialized")
        this.peerConnectionFeatureConfig = peerConnectionFeatureConfig

        createFactory()
        buildIceServer(credentials)
    }

    override fun isSrflxPrflxRelayCandidatesPresent(): Boolean {
        return iSrflxPrflxRelayCandidatesPresent
    }

    // The order matters. Tracks are created before createPeerConnection so they get attached, and
    // constraints are set before createOffer reads them. Camera creation is skipped silently when
    // camera permission is missing.
    override fun makeCall(callType: CallType, callId: String, userId: String) {
        isOutgoingCall = true
        val isVideoCall = callType == CallType.VIDEO
        createAudioTrack()
        if (isVideoCall){
            createVideoTrack()
        }
        createPeerConnection()
        setOfferSDPConstraints(isVideoCall)
        createOffer(isVideoCall)
        // The lambda reads peerConnection on each call, so the stats manager follows the
        // connection through every rebuild.
        statsManager = WebRTCStatsManager(callId, userId, { peerConnection })
    }

    // setIncomingCallOfferSdp must have stored the offer first. isOutgoingCall stays false, so on
    // reconnection this side waits for the peer's offer instead of sending one.
    override fun answerCall(callType: CallType, callId: String, userId: String) {
        callLogD("answerCall $callType")
        createAudioTrack()
        val isVideoCallEnabled = callType == CallType.VIDEO
        if (isVideoCallEnabled){
            createVideoTrack()
        }
        createPeerConnection()
        callLogD("answerCall incomingCallOfferSdp is null = ${incomingCallOfferSdp == null}")
        if(incomingCallOfferSdp != null) {
            setOfferSdp(incomingCallOfferSdp!!, isVideoCallEnabled)
        }
        statsManager = WebRTCStatsManager(callId, userId, { peerConnection })
    }

    override fun setPeerConnectionCallback(peerConnectionCallback: PeerConnectionCallback) {
        this.peerConnectionCallback = peerConnectionCallback
    }

    // Cancels any pending reconnection and timeout before applying the peer's new offer.
    // isRenegotiate true sends it through the renegotiation branch of setOfferSdp.
    override fun setRenegotiateOffer(offerDescription: String, isVideoCall: Boolean) {
        reconnectionTimer?.cancel()
        reconnectionTimer?.purge()
        reconnectionTimer = null

        reconnectionTimeoutTimer?.cancel()
        reconnectionTimeoutTimer?.purge()
        reconnectionTimeoutTimer = null

        isRenegotiate = true
        callLogD("setRenegotiateOffer")
        setOfferSdp(offerDescription, isVideoCall)
    }

    // Only enables or disables the audio track; the track stays attached and no renegotiation
    // happens.
    override fun updateMicMuteState(isMicMuted: Boolean) {
        localAudioTrack?.setEnabled(!isMicMuted)
    }

    // Replaces any pending attempt with a new Timer. When it fires it acts only if ICE is FAILED
    // or DISCONNECTED or the attempt is forced. It waits for the network by retrying every 500 ms,
    // rebuilds the connection, makes a new offer for outgoing calls, and starts the 30-second
    // timeout.
    override fun startReconnection(delay: Long, shouldForceReconnect: Boolean) {
        reconnectionTimer?.cancel()
        reconnectionTimer?.purge()
        reconnectionTimer = Timer()
        reconnectionTimer!!.schedule(
            object : TimerTask() {
                @SuppressLint("MissingPermission")
                override fun run() {
                    // When peerConnection is null, neither comparison matches, so only a forced
                    // attempt continues.
                    if (peerConnection?.iceConnectionState() == PeerConnection.IceConnectionState.FAILED ||
                        peerConnection?.iceConnectionState() == PeerConnection.IceConnectionState.DISCONNECTED ||
                        shouldForceReconnect)
                    {
                        if (networkStateProvider.isNetworkAvailable()) {
                            callLogD("reconnectionTimer run shouldForceReconnect $shouldForceReconnect")
                            if(shouldForceReconnect) {
                                peerConnectionCallback?.updateCallState(AVCallState.INITIAL_RECONNECTION)
                            } else {
                                peerConnectionCallback?.updateCallState(AVCallState.RE_CONNECTING)
                            }
                            // Example with three servers for an outgoing call: the first attempt
                            // keeps index 0, the second moves to 1, the third to 2, and the fourth
                            // wraps back to 0.
                            disconnectedCount++
                            if (disconnectedCount > 1 && isOutgoingCall){
                                selectedTurnServerIndex = (selectedTurnServerIndex + 1) % turnUrlList.size
                            }
                            // Rebuilds on the server that is now selected and clears
                            // isRenegotiate, so the following offer is a plain reconnection offer.
                            recreatePeerConnection()
                            if (isOutgoingCall) {
                                reconnectionId++
                                createOffer()
                            } else {
                                // cleaning up if incoming call
                                reconnectionTimer?.cancel()
                                reconnectionTimer?.purge()
                                reconnectionTimer = null
                            }
                            // Restarted on every attempt, so the 30 seconds are counted from the
                            // latest attempt.
                            startReconnectionTimeout();
                        } else {
                            // we are retrying the reconnect until network connection available
                            startReconnection(500, shouldForceReconnect)
                        }
                    } else {
                        // The connection recovered before the timer fired, so the timer is
                        // discarded and nothing is rebuilt.
                        reconnectionTimer?.cancel()
                        reconnectionTimer?.purge()
                        reconnectionTimer = null
                    }
                }
            }, delay
        )
    }

    // Replaces any earlier screen capture with a new MediaProjection capture at 480x640 and 30
    // fps, then attaches the track. Failures while creating the source or track are only logged
    // and still return true; false comes only from an exception outside those inner blocks.
    override fun createScreenShareTrack(intent: Intent): Boolean {
        try {
            // Clean existing screen share track if it exists
            if (localScreenShareTrack != null) {
                callLogD("Screen share track already exists, disposing old one")
                localScreenShareTrack?.dispose()
                localScreenShareTrack = null
            }
            localScreenCapturer?.stopCapture()
            localScreenCapturer?.dispose()
            localScreenCapturer = null
            localScreenSurfaceTextureHelper?.dispose()
            localScreenSurfaceTextureHelper = null

            localScreenCapturer = ScreenCapturerAndroid(intent, object : MediaProjection.Callback() {
                // Runs when the projection ends outside this class. It notifies the callback,
                // removes the sender and disposes the track and capturer, but only while a track
                // exists. The surface helper and source are left to stopScreenShare or
                // disposeConnection.
                override fun onStop() {
                    callLogD("MediaProjection stopped by system")
                    // Handle system-initiated stop (user revoked permission, system killed MediaProjection, etc.)
                    peerConnectionCallback?.onLocalScreenShareStopped()

                    // Clean up screen share resources
                    if (localScreenShareTrack != null) {
                        callLogD("Screen share track already exists, disposing old one")
                        if (screenShareRTPSender != null){
                            peerConnection?.removeTrack(screenShareRTPSender)
                            screenShareRTPSender = null
                        }
                        localScreenShareTrack?.dispose()
                        localScreenShareTrack = null
                        localScreenCapturer?.stopCapture()
                        localScreenCapturer?.dispose()
                        localScreenCapturer = null
                    }
                }

                // Example: content resized to 720x1280 from 480x640 changes the capture format to
                // 720x1280 at 30 fps; a resize to the same size changes nothing.
                override fun onCapturedContentResize(width: Int, height: Int) {
                    if(screenCapturedContentHeight != height || screenCapturedContentWidth != width){
                        screenCapturedContentWidth = width
                        screenCapturedContentHeight = height
                        localScreenCapturer?.changeCaptureFormat(screenCapturedContentWidth, screenCapturedContentHeight, 30)
                    }
                    super.onCapturedContentResize(width, height)
                }
            })
            callLogD("createScreenTrack")


            try {
                val surfaceTextureHelper =
                    SurfaceTextureHelper.create("CaptureThread", eglBase?.eglBaseContext)
                localScreenSurfaceTextureHelper = surfaceTextureHelper
                //create an AndroidVideoSource
                localScreenSource =
                    peerConnectionFactory?.createVideoSource(localScreenCapturer?.isScreencast ?: false)
                localScreenCapturer?.initialize(
                    surfaceTextureHelper,
                    context,
                    localScreenSource?.capturerObserver
                )
                localScreenCapturer?.startCapture(480, 640, 30)
                try {
                    if (localScreenSource != null && peerConnectionFactory != null) {
                        localScreenShareTrack =
                            peerConnectionFactory?.createVideoTrack(
                                "AVcall_local_screen_track",
                                localScreenSource
                            )
                        localScreenShareTrack?.setEnabled(true)
                    } else {
                        callLogD(" Error createLocalScreenShareTrack localScreenSource isNull = ${localScreenSource == null} ")
                    }
                } catch (e: java.lang.Exception) {
                    callLogD("Error createLocalScreenShareTrack: ${Log.getStackTraceString(e)}")
                }


            } catch (e: Exception) {
                callLogE("Error createScreenTrack: ${Log.getStackTraceString(e)}")
            }
            // Adds a new sender, or swaps the track on the existing one, depending on the
            // connection flow flag.
            addOrReplaceScreenTrack()

            return true
        } catch (e: Exception) {
            callLogE("Failed to create screen share track: ${e.message}")
            return false
        }
    }

    // Removes the sender before disposing the track, so the connection stops referencing it first.
    // If any step throws, the rest are skipped and false is returned.
    override fun stopScreenShare(): Boolean {
        return try {
            callLogD("Stopping screen share")

            // Remove screen share track from peer connection
            screenShareRTPSender?.let { rtp_sender ->
                peerConnection?.removeTrack(rtp_sender)
                screenShareRTPSender = null
            }

            localScreenShareTrack?.dispose()
            localScreenShareTrack = null
            localScreenCapturer?.apply {
                stopCapture()
                dispose()
            }
            localScreenCapturer = null
            localScreenSurfaceTextureHelper?.dispose()
            localScreenSurfaceTextureHelper = null
            callLogD("Screen share stopped successfully")
            true
        }catch (e: Exception) {
            callLogE("Failed to stop screen share: ${e.message}")
            false
        }
    }

    // Each call adds another new sink to the screen track. Returns null when no screen track or
    // EGL context exists.
    fun getLocalScreenShareVideo(): Video? {
        val screenShareTrack = localScreenShareTrack ?: return null
        val  eglBase = eglBase ?: return null

        val localScreenShareSink = ProxyVideoSink()
        screenShareTrack.addSink(localScreenShareSink)
        return Video(screenShareTrack, localScreenShareSink, eglBase)
    }

    // Marks the next offer as renegotiation and builds and attaches a camera track if one is
    // requested; a repeated attach is caught in addVideoTrack. It then offers with video
    // constraints when camera or screen is wanted. A video transceiver is added only when
    // enableVideo is true.
    override fun renegotiate(enableVideo: Boolean, isScreenShare: Boolean) {
        isRenegotiate = true
        if (enableVideo){
            createVideoTrack()
        }
        if (localVideoTrack != null){
            addVideoTrack()
        }
        if (enableVideo || isScreenShare) {
            setOfferSDPConstraints(true)
        } else {
            setOfferSDPConstraints(false)
        }
        createOffer(enableVideo)
    }

    override fun getRemoteUserScreenShareVideo(): StateFlow<Video?>? {
        return remoteScreenShareVideo
    }
    override fun updateRemoteScreenStreamId(streamId:String){
        remoteScreenStreamId = streamId
    }

    override fun getRemoteUserVideo(): StateFlow<Video?>
    {
       return remoteVideo
    }

    // Returns null until createVideoTrack has built both the track and its sink, or after the EGL
    // context is released.
    override fun getLocalUserVideo(): Video? {
        return if (localProxyVideoSink != null && localVideoTrack != null && eglBase != null) {
            Video(localVideoTrack as VideoTrack, localProxyVideoSink as ProxyVideoSink, eglBase!!)
        } else {
            null
        }
    }

    // True only while a screen track exists and is enabled.
    fun isScreenSharingActive() : Boolean{
        return localScreenShareTrack != null && localScreenShareTrack?.enabled() == true
    }

    // Replaces any pending timeout. After 30 seconds, unless the last seen ICE state is CONNECTED
    // or COMPLETED, it asks the callback to end the call and cancels both timers.
    internal fun startReconnectionTimeout() {
        reconnectionTimeoutTimer?.cancel()
        reconnectionTimeoutTimer?.purge()
        reconnectionTimeoutTimer = Timer()

        // Schedule a 30-second timeout
        reconnectionTimeoutTimer!!.schedule(object : TimerTask() {
            override fun run() {
                callLogD("Reconnection timeout reached - checking connection state")

                // If connection is not established after 30 seconds, trigger end call
                if (peerConnectionState != PeerConnection.IceConnectionState.CONNECTED &&
                    peerConnectionState != PeerConnection.IceConnectionState.COMPLETED) {
                    callLogD("Connection not established within 30 seconds, triggering end call")
                    peerConnectionCallback?.triggerEndCallOnReconnectionTimeout()

                    // Clean up timers
                    reconnectionTimer?.cancel()
                    reconnectionTimer?.purge()
                    reconnectionTimer = null

                    reconnectionTimeoutTimer?.cancel()
                    reconnectionTimeoutTimer?.purge()
                    reconnectionTimeoutTimer = null
                }
            }
        }, 30000) // 30 seconds timeout
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onCallAnswered(answerDescription: String) {
        setAnswerSDP(answerDescription)
    }

    // Example: with local reconnectionId 2, a candidate tagged 1 is dropped. A matching candidate
    // is applied at once if a remote description exists, or buffered until setAnswerSDP or
    // setOfferSdp applies it.
    @OptIn(ExperimentalStdlibApi::class)
    override fun onIceCandidateReceived(
        iceCandidate: IceCandidate,
        reconnectionId: Int,
    ) {
        callLogD("onIceCandidate Received $iceCandidate reconnection Id is $reconnectionId")
        if(this.reconnectionId == reconnectionId) {
            if (peerConnection?.remoteDescription != null) {
                peerConnection?.addIceCandidate(iceCandidate)
            } else {
                remoteIceCandidates.add(iceCandidate)
            }
        }
    }

    // Only the answer for the current attempt is applied; answers to earlier offers are ignored.
    override fun onReconnectionAnswerSdpReceived(reconnectionId: Int, answerDescription: String) {
        callLogD("onReconnectionAnswerSdpReceived $reconnectionId and reconnection id is ${this.reconnectionId}")
        if (this.reconnectionId == reconnectionId) {
            setAnswerSDP(answerDescription)
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun onAnswerSDPReceived(answerDescription: String) {
        setAnswerSDP(answerDescription)
    }

    // Does nothing if a camera track exists or camera permission is missing. Otherwise it resets
    // and stops the shared capturer, printing any stop error, then builds a new capturer, track
    // and local sink. A null capturer leaves localVideoTrack null.
    override fun createVideoTrack() {
        if (localVideoTrack == null && !PermissionsUtil.needRequestCameraPermission(context))
        {
            CameraCapturerUtil.resetCameraCapturer()
            try {
                CameraCapturerUtil.stopCapturer()
            } catch (e: Exception) {
                e.printStackTrace()
            }

            localCameraCapturer = CameraCapturerUtil.createCameraCapture(context)
            if (localCameraCapturer != null) {
                localVideoTrack = createVideoSourceAndAddTrack(eglBase, localCameraCapturer!!)

                // Create the local sink for ProxyVideoSink
                localProxyVideoSink=ProxyVideoSink()
                localVideoTrack?.addSink(localProxyVideoSink)
            }
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun recreatePeerConnection() {
        callLogD("reset-Peerconnection")
        iSrflxPrflxRelayCandidatesPresent = false
        localIceCandidates.clear()
        remoteIceCandidates.clear()
        localOfferDescription = null
        isRenegotiate = false

        //dispose of the current PeerConnectionInstance
        try {
            peerConnection?.dispose()
            callLogD("disposed peer connection successfully")
        } catch (e: Exception) {
            callLogD(Log.getStackTraceString(e))
        }
        peerConnection = null

        createPeerConnection()
    }

    @OptIn(ExperimentalStdlibApi::class)
    override fun setIncomingCallOfferSdp(incomingCallOfferSdp: String) {
        callLogD("setIncomingCallOfferSdp")
        this.incomingCallOfferSdp = incomingCallOfferSdp
    }

    // Stops any running reporting before starting again, because each CONNECTED, including after a
    // reconnection, calls this.
    override fun startStatsReporting()  {
        try {
            callLogD("WebRTCStats: Starting unified stats management")
            statsManager?.stop()
            statsManager?.start()
        }catch (e: Exception) {
            callLogE("WebRTCStats: Error starting stats reporting: ${e.message}")
        }
    }

    // Sets statsManager to null, so startStatsReporting does nothing until makeCall or answerCall
    // creates a new manager.
    fun stopStatsReporting()  {
        try {
            callLogD("WebRTCStats: Stopping unified stats management")
            statsManager?.stop()
            statsManager = null
        }catch (e: Exception) {
            callLogE("WebRTCStats: Error stopping stats reporting: ${e.message}")
        }
    }

    // Releases capture pipelines, sources, tracks, timers, stats, the connection and the candidate
    // buffers, then the EGL context, and the factory last, since everything above was made from
    // it.
    override fun disposeConnection() {
        CameraCapturerUtil.resetCameraCapturer()
        localCameraCapturer?.stopCapture()
        localCameraCapturer?.dispose()
        localCameraSurfaceTextureHelper?.dispose()
        localCameraSurfaceTextureHelper = null
        localVideoSource?.dispose()
        localScreenCapturer?.stopCapture()
        localScreenCapturer?.dispose()
        localScreenCapturer = null
        localScreenSurfaceTextureHelper?.dispose()
        localScreenSurfaceTextureHelper = null
        localScreenSource?.dispose()
        localScreenSource = null
        disposeAllTrack()
        reconnectionTimer?.cancel()
        reconnectionTimer?.purge()
        reconnectionTimer = null
        reconnectionTimeoutTimer?.cancel()
        reconnectionTimeoutTimer?.purge()
        reconnectionTimeoutTimer = null
        stopStatsReporting()

        peerConnection?.dispose()
        peerConnection = null
        remoteIceCandidates = ArrayList()
        localIceCandidates = ArrayList()
        localAnswerDescription = null


        // After release, the next createFactory builds a new EglBase, so Video objects made
        // earlier hold the released one.
        eglBase?.detachCurrent()
        eglBase?.release()
        eglBase = null
        peerConnectionFactory?.dispose()
        peerConnectionFactory = null

    }

    fun sendNetworkStatsOnConnection() {
        try {
            callLogD("WebRTCStats: Sending network stats on connection establishment")
           statsManager?.sendNetworkStatsOnConnection()
        } catch (e: Exception) {
            callLogE("WebRTCStats: Error sending network stats on connection establishment: ${e.message}")
        }
    }

    // Accepts only a newer attempt. Example: local id 1 and offer id 2 is applied; a repeated
    // offer with id 2, or id 1, is ignored. The TURN server is selected before
    // recreatePeerConnection reads it, and the new id is adopted before setOfferSdp so the answer
    // carries it.
    override fun setReconnectionOffer(
        offerDescription: String,
        reconnectionId: Int,
        turnType: String,
        isVideoCall: Boolean
    ) {
        if (this.reconnectionId < reconnectionId)
        {
            updateSelectedTurnServer(turnType)
            recreatePeerConnection()
            this.reconnectionId = reconnectionId
            // recreatePeerConnection has just cleared isRenegotiate, so this offer takes the
            // non-renegotiation branch and applies no stale candidates.
            setOfferSdp(offerDescription, isVideoCall)
        }
    }

    // Cancels pending reconnection timers, then applies the offer. isRenegotiate is left as it is,
    // so the branch taken in setOfferSdp depends on its current value.
    override fun setHandOffCallOfferSdp(offerDescription: String, isVideoCall: Boolean) {
        reconnectionTimer?.cancel()
        reconnectionTimer?.purge()
        reconnectionTimer = null

        reconnectionTimeoutTimer?.cancel()
        reconnectionTimeoutTimer?.purge()
        reconnectionTimeoutTimer = null

        callLogD("setremotesdp $offerDescription")
        setOfferSdp(offerDescription, isVideoCall)

    }

    // The index is set before the forced attempt, which is scheduled with zero delay and runs on
    // the timer thread.
    override fun triggerInitialReconnection(selectedTurnServerIndex: Int) {
        this.selectedTurnServerIndex = selectedTurnServerIndex
        startReconnection(0, true)
    }

    // Example: type "backup" in a geo, main, backup list selects index 2. An unknown type leaves
    // the index unchanged; if several entries share a type, the last match wins.
    private fun updateSelectedTurnServer(turnType: String) {
        for(turnServer in turnUrlList) {
            if(turnServer.turnServerType == turnType) {
                selectedTurnServerIndex = turnServer.indexNumber
            }
        }
    }

    // Runs on a new IO coroutine rather than on the audio callback thread. The flag is checked and
    // then set, so only the first trigger while the feature is enabled leads to a forced
    // reconnection.
    private fun triggerForceReconnection(isForceTurnEnabled: Boolean) {
        CoroutineScope(Dispatchers.IO).launch {
            if (isWebrtcReinitFailReconnectionTriggered) return@launch
            if (peerConnectionFeatureConfig?.isWebRTCFailForcedReconnectionEnabled == true) {
                isWebrtcReinitFailReconnectionTriggered = true
                startForcedReconnection()
            }
        }
    }

    // Delegates to CameraCapturerUtil, which owns the active camera capturer; the handler reports
    // the result.
    override fun switchBetweenFrontAndBackCamera(handler: CameraVideoCapturer.CameraSwitchHandler) {
        CameraCapturerUtil.switchFrontAndBackCamera(handler)
    }
}
