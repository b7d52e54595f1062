/*
 * Runs the outgoing direct-call flow for one user. It validates inputs, refuses the call when
 * there is no network or a session is already in progress, asks the remote data source to initiate
 * the call, stores the call and both participants locally, and then configures and starts the peer
 * connection. A 30000 ms job on the repository scope clears the session unless it is cancelled
 * first. Failed initiations cancel that job and tear down the socket and peer connection. Session
 * state lives in fields that the initiation path sets before the remote request and that the
 * peer-connection callback reads later, such as the active call id and local client support.
 */
package com.zoho.cliq.direct_call_core

import android.os.Build
import com.google.gson.Gson
import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallInitiationResponse
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import com.zoho.cliq.direct_call_core.loggers.EventLogger
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionFeatureConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * Holds per-call session state in mutable fields, so one instance drives one call at a time;
 * isCallSessionOngoing blocks another initiation while it is true.
 */
class CallRepository: BaseCallRepository {

    companion object {
        /**
         * Returns the repository registered under userId in instances and throws
         * IllegalStateException when none is registered, so a lookup before registration fails
         * loudly instead of returning null.
         */
        fun instance(userId: String): CallRepository {
            return instances[userId] ?: throw IllegalStateException("CallRepository not initialized for user $userId")
        }
    }


    private val builder: Builder
    private val remoteDataSource: BaseCallRemoteDataSource
    private val localDataSource: BaseCallLocalDataSource
    private var repositoryCoroutine: CoroutineScope? = null // Custom scope for repository operations
    
    /**
     * Becomes true only after a successful initiate response with data; initiateCall returns
     * ANOTHER_CALL_IN_PROGRESS while it is true.
     */
    private var isCallSessionOngoing: Boolean = false
    /**
     * Call id from the last successful initiation; audioLevel ignores callbacks whose call id
     * differs from it.
     */
    private var activeCallId: String? = null
    private var peerConnection: BasePeerConnectionModel? = null
    /**
     * Timeout job for the current initiation; it is cancelled before each new launch and by
     * releaseFailedInitiation.
     */
    private var callInitiatingTimerJob: Job? = null
    /**
     * Built by constructLocalUserClientSupport before the initiate request; it is sent to the
     * server, and its client user id identifies the local speaker in audioLevel.
     */
    private var localUserClientSupport: ClientSupport? = null
    /**
     * True when the guid-based initiateCall received a non-empty guid. When false, maxParticipants
     * and e2eeKeys go to the server as null. It is cleared when the server answers
     * e2ee_not_supported.
     */
    private var isE2EEForRemoteUserEnabled: Boolean = false

    /**
     * Receives events from the peer connection attached in initiateCall; audioLevel is the handler
     * here that forwards data to the server.
     */
    private val peerConnectionCallback = object : BasePeerConnectionModel.PeerConnectionCallback {
        override fun setLocalSdp(callId: String, sdp: String, type: SDPType) {
            TODO("Not yet implemented")
        }

        override fun setLocalIce(
            callId: String,
            candidateType: String,
            candidateId: String,
            sdp: String,
            sdpMLineIndex: Int,
            sdpMid: String
        ) {
            TODO("Not yet implemented")
        }

        override fun closeConnection(callId: String, reason: CallEndedReason?) {
            TODO("Not yet implemented")
        }

        override fun networkStrength(strength: NetworkStrength) {}

        override fun networkSignalQuality(
            callId: String,
            supported: Boolean,
            signalQuality: String
        ) {

        }

        override fun zeroAudioLevelDataTransferReceived(callId: String) {
        }

        override fun audioLevel(
            callId: String,
            mediaSource: String,
            trackIdentifier: String?,
            audioLevel: Double
        ) {
            callLogD(this, "callId: $callId != activeCallId: $activeCallId")
            // Drops levels reported for any call other than the active one, including every
            // callback when no call is active, so stale events are not posted against a new call.
            if (callId != activeCallId) return

            // Media source "1" maps to the local user; any other source maps to the participant
            // whose video stream id equals the track identifier. For example, track "abc" resolves
            // to the participant with videoSource.streamId "abc", and that participant's user id
            // is posted. If nothing resolves, the level is discarded.
            val userId = if (mediaSource == "1") {
                localUserClientSupport?.client?.userId
            } else {
                activeCallId?.let {
                    localDataSource.getCallParticipantsAsParticipants(it)
                        .firstOrNull{ participant ->
                            participant.media.videoSource.streamId == trackIdentifier
                        }
                        ?.userClientSupportInfo?.client?.userId
                }
            } ?: return

            remoteDataSource.postAudioLevelToServer(userId, audioLevel)
        }

        override fun nFullFramesReceived(callId: String, trackIdentifier: String?) {
        }

        override fun onIceConnectionStateChanged(state: BasePeerConnectionModel.IceConnectionState) {

        }

        override fun onStatsCallback(stats: String) {

        }

        override fun onFreezeDetectionUpdate(freezeInfoMap: JSONObject) {

        }
    }

    /**
     * Records guid, calling UI count and call type on the builder and enables E2EE for the remote
     * user only for a non-empty guid. It then hands off to initiate with the message and nulls for
     * the remaining arguments.
     */
    override suspend fun initiateCall(
        guid: String?,
        mode: CallType,
        callingUiLength: Int,
        callMsg: String?,
    ) {
        builder.cliqGuid = guid
        builder.callingUIDataCount = callingUiLength
        builder.callType = mode
        isE2EEForRemoteUserEnabled = builder.cliqGuid.isNullOrEmpty().not()
        initiate(guid, mode, null, callMsg, null, null, null)
    }

    override suspend fun joinCall(
        resourceKey: String?,
        sdJson: String,
        onResponse: (CallType, CallEndedReason?) -> Unit
    ) {
    }

    /**
     * Returns success with the new call's id and caller tune, or an error Result. Checks run in
     * order, validation then network then ongoing session, so the first failing check decides the
     * error and nothing is set up before all of them pass.
     */
    override suspend fun initiateCall(
        peerConnection: BasePeerConnectionModel?,
        calleeId: String?,
        callTypeEntity: CallType,
        forceTurn: Boolean?,
        fcmToken: String?,
        dialogId: String?,
        maxParticipants: Int?,
        e2eeKeys: Array<String>?
    ): Result<CallInitiationResponse> {
        callLogD(this, "initiateCall")
        // Validate input parameters
        val validationResult = ValidationUtil.validateMultiple(
            { ValidationUtil.validateInitiateCallParams1(peerConnection) },
            { ValidationUtil.validateInitiateCallParams2(calleeId) },
            { ValidationUtil.validateInitiateCallParams3(callTypeEntity) },
        )
        
        // Uses the validator's message when present and otherwise a generic text.
        if (validationResult.isError) {
            return Result.error(validationResult.message ?: "Invalid input parameters")
        }

        if (!isInternetAvailable()) {
            return Result.customError(Result.ErrorMessage.NO_NETWORK)
        }

        if (isCallSessionOngoing) {
            return Result.customError(Result.ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        // The scope must be active before the timer is launched on it; with a null scope the
        // launch does not run and the timer job stays null.
        ensureCoroutineScopeActive()

        startNetworkMonitoring()

        // Construct local user client support
        constructLocalUserClientSupport()

        // The callback is attached before the remote request so events from this connection reach
        // peerConnectionCallback.
        this.peerConnection = peerConnection
        peerConnection?.setPeerConnectionCallback(peerConnectionCallback)

        // Launch call initiating timer with custom scope
        callInitiatingTimerJob?.cancel()
        // After 30000 ms, that is 30 seconds, the session is cleared with INITIATING_TIMEOUT. The
        // cancel just above keeps a single timer running across repeated initiations.
        callInitiatingTimerJob = repositoryCoroutine?.launch(Dispatchers.IO) {
            delay(30000L)
            callLogD(this, "call waiting/initiating timer expired")
            clearSession(CallEndedReason.INITIATING_TIMEOUT)
        }
        
        EventLogger.initialize(builder.userId, builder.userId, false)
        
        callLogD(this, "setUpWMSConnection")

        // Setup WMS connection
        setUpWMSConnection()

        callLogD(this, "Call initiate API triggered")

        // Initiate AV call using inline validation
        val initiateAVCallToAndType = remoteDataSource.initiateAVCall(
            calleeId = calleeId,
            callTypeEntity = callTypeEntity.value,
            localUserClientSupport = localUserClientSupport,
            forceTurn = forceTurn,
            fcmToken = fcmToken,
            dialogId = dialogId,
            maxParticipants = if (builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled) maxParticipants else null,
            e2eeKeys = if (builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled) e2eeKeys else null
        )
        callLogD(this, "Calln initiated $initiateAVCallToAndType")
        // SUCCESS builds the local session, ERROR may retry without E2EE, and any other status
        // returns an error without local setup.
        when (initiateAVCallToAndType.status) {
            Result.Status.SUCCESS -> {
                // A success with no body counts as failure: the timer and connections are released
                // before EMPTY_DATA is returned.
                val initiateCallResponse = initiateAVCallToAndType.data ?: return Result.customError<CallInitiationResponse>(Result.ErrorMessage.EMPTY_DATA).also { releaseFailedInitiation() }
                // The device conflict is handled before the session is marked ongoing and before
                // any local records are written.
                if (initiateCallResponse.isDeviceConflict) {
                    callLogD(this, "Device conflict detected, handling E2EE session setup")
                    handleDeviceConflict(initiateCallResponse, calleeId)
                }
                // Set only here, after a usable response, so earlier failures leave the repository
                // free for another attempt.
                isCallSessionOngoing = true
                activeCallId = initiateCallResponse.callId

                // A null forceTurn in the response counts as false.
                val isForceTurnEnabled = initiateCallResponse.forceTurn == true

                // Insert call details in local DB
                localDataSource.insertCallDetail(
                    callId = initiateCallResponse.callId,
                    callType = callTypeEntity,
                    currentCallState = AVCallState.CALLING,
                    startTime = initiateCallResponse.startTime,
                    longPollingSeconds = initiateCallResponse.reconnectionPolicy.longPollingInterval,
                    connectionFailTimerSeconds = initiateCallResponse.reconnectionPolicy.connectionTimeout,
                    shortPollingSeconds = initiateCallResponse.reconnectionPolicy.reconnectionInterval,
                    networkStrength = NetworkStrength.AVERAGE
                )

                // Insert caller participant details
                localDataSource.insertCallParticipantDetails(
                    initiateCallResponse.callId,
                    userId = initiateCallResponse.callerId,
                    userName = initiateCallResponse.callerName,
                    userEmail = initiateCallResponse.callerMailid,
                    visibility = false,
                    updateTime = builder.syncedServerTime(),
                    audioMuted = if (callTypeEntity == CallType.VIDEO) false else true,
                    videoMuted = callTypeEntity == CallType.VIDEO,
                    connectionTime = builder.syncedServerTime(),
                    isDowngraded = false,
                    addTime = builder.syncedServerTime(),
                    role = MemberRole.CALLER,
                    hasAcknowledged = true,
                    isJoined = true,
                )

                // Insert callee participant details
                localDataSource.insertCallParticipantDetails(
                    initiateCallResponse.callId,
                    userId = initiateCallResponse.calleeId,
                    userName = initiateCallResponse.calleeName,
                    userEmail = initiateCallResponse.calleeMailid,
                    visibility = false,
                    updateTime = builder.syncedServerTime(),
                    audioMuted = if (callTypeEntity == CallType.VIDEO) false else true,
                    videoMuted = callTypeEntity == CallType.VIDEO,
                    connectionTime = builder.syncedServerTime(),
                    isDowngraded = false,
                    addTime = builder.syncedServerTime(),
                    role = MemberRole.CALLEE,
                    hasAcknowledged = false,
                    isJoined = false,
                )

                // Polling begins only after the call and both participants are stored locally.
                startFrequentPolling()
                this.peerConnection?.run {
                    val gson = Gson()
                    // Takes the credentials entry keyed by the local user id and converts it from
                    // a Gson element to an org.json object through a JSON string, because
                    // initialize takes a JSONObject.
                    val remoteClientSupport = initiateCallResponse.credentials.getAsJsonObject(builder.userId)
                    val result = gson.toJson(remoteClientSupport)
                    val remoteClientSupportInfo = JSONObject(result)
                    val isNewRTCConnectionEnabled = builder.featureConfig?.isNewRtcConnectionFlowEnabled == true
                    // Unset feature flags count as false, and the forced-reconnection threshold
                    // falls back to 7000 when the config gives none.
                    val featureConfig = PeerConnectionFeatureConfig(
                        isNewRTCConnectionEnabled = isNewRTCConnectionEnabled,
                        isWebRTCZeroAudioLevelLoggingEnabled = builder.featureConfig?.isWebrtcZeroAudioLevelLoggingEnabled == true,
                        isWebRTCFailForcedReconnectionEnabled = builder.featureConfig?.isWebRTCFailForcedReconnectionEnabled == true,
                        webRTCFailForcedReconnectionThreshold = builder.featureConfig?.webRTCFailForcedReconnectionThreshold ?: 7000L,
                        forceTurn = isForceTurnEnabled
                    )
                    initialize(remoteClientSupportInfo, featureConfig)
                }
                // makeCall runs after initialize so the connection is configured first; when
                // peerConnection is null both steps are skipped.
                this.peerConnection?.makeCall(
                    type = callTypeEntity,
                    callId = initiateCallResponse.callId,
                    userId = builder.userId,
                )

                return Result.success(
                    data = CallInitiationResponse(
                        callerId = initiateCallResponse.callId,
                        callerTune = initiateCallResponse.callerTune
                    )
                )

            }
            // Parses the error message as JSON to read its code. A null or non-JSON message gives
            // no code and falls through to cleanup and a plain error.
            Result.Status.ERROR -> {
                try {
                    val jsonObject = try {
                        initiateAVCallToAndType.message?.let { JSONObject(it) }
                    } catch (e: Exception) {
                        callLogD(this, "Http request:- CALL_INITIATED Failed ${e.printStackTrace()}")
                        null
                    }
                    val errorCode = jsonObject?.let {
                        if (it.has("code")) {
                            it.getString("code")
                        } else {
                            null
                        }
                    }
                    // With the flag cleared, the recursive call sends null maxParticipants and
                    // keys. It reruns every check and relaunches the timer, because the session is
                    // not yet ongoing.
                    if (errorCode == "e2ee_not_supported") {
                        callLogD(this, "End-to-end encryption is not supported, trying normal flow")
                        isE2EEForRemoteUserEnabled = false
                        return initiateCall(peerConnection, calleeId, callTypeEntity, forceTurn, fcmToken, dialogId, maxParticipants, e2eeKeys)
                    }
                } catch (e: Exception) {
                    callLogD(this, "Error Message for initiate call $e}")
                }
                // Reached for every error code except e2ee_not_supported, and also when reading
                // the code throws.
                releaseFailedInitiation()
                return Result.error(initiateAVCallToAndType.message.toString())
            }
            else -> {
                if (initiateAVCallToAndType.data == null) {
                    return Result.customError(Result.ErrorMessage.EMPTY_DATA)
                }
                return initiateAVCallToAndType.message?.let {
                    Result.error(it)
                } ?: Result.customError(Result.ErrorMessage.UNKNOWN_ERROR)
            }
        }
    }

    /**
     * Undoes the setup started before the remote request. It cancels and drops the timer, then
     * disconnects the socket and disposes the peer connection. Exceptions from that teardown are
     * logged and swallowed so the caller can still return its own error.
     */
    private fun releaseFailedInitiation() {
        callInitiatingTimerJob?.cancel()
        callInitiatingTimerJob = null
        try {
            webSocketConnectionDataSource.disconnect()
            peerConnection?.disposeConnection()
        } catch (e: Exception) {
            callLogD("Exception during connection cleanup: ${e.message}")
        }
    }

    /**
     * Construct local user client support with device information
     */
    private fun constructLocalUserClientSupport() {
        // Rebuilt on every initiation from builder values. The user id fills both userId and zuid,
        // the mail id fills both mail fields, and ver carries the Android SDK API level as a
        // string.
        localUserClientSupport = ClientSupport(
            client = Client(
                id = builder.deviceId,
                userId = builder.userId,
                platform = Platforms.ANDROID.name,
                zuid = builder.userId,
                name = builder.name,
                mail_id = builder.mailId,
                chat_presence = "Available",
                location = "",
                email = builder.mailId,
                lastArrival = "",
                info = Info(
                    os = "",
                    os_ver = builder.osVersionString,
                    id = builder.deviceId,
                    model = builder.deviceModel,
                    name = builder.name,
                    ver = Build.VERSION.SDK_INT.toString(),
                    push_ver = "",
                    push_type = "",
                    platform_id = 2,
                    model_id = 1,
                    push_id = null,
                )
            ),
            supportInfo = SupportInfo(
                pid = Constants.PID,
                supportedFeatures = builder.featureConfig.getSupportedFeaturesMap(true)
            )
        )
    }

}
