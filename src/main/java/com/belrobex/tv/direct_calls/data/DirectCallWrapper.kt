package com.belrobex.tv.direct_calls.data

import android.content.Context
import com.belrobex.tv.BelrobexTvApplication
import com.belrobex.tv.data.datasource.TvRepository
import com.belrobex.tv.data.datasource.remote.entity.CallRequestedMessage
import com.belrobex.tv.data.mappers.toIncomingCallData
import com.belrobex.tv.domain.TvResult
import com.belrobex.tv.domain.entity.CallUiState
import com.belrobex.tv.domain.entity.IncomingCallData
import com.google.gson.Gson
import com.zoho.cliq.direct_call_core.CallRepository
import com.zoho.cliq.direct_call_core.DirectCallCallback
import com.zoho.cliq.direct_call_core.datasource.local.CallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.AVRetrofitBuilder
import com.zoho.cliq.direct_call_core.datasource.remote.CallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.datasource.remote.WebSocketConnectionDataSource
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.FeatureConfig
import com.zoho.cliq.direct_call_core.entity.NetworkQuality
import com.zoho.cliq.direct_call_core.entity.ReconnectionPolicy
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionModel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import java.io.File
import org.json.JSONObject
import wmscredentials.PexCredential

/**
 * Process-wide holder of the call repository, the listeners and a single current call ID, so only
 * one call is tracked at a time.
 */
object DirectCallWrapper {

    private var callRepository: CallRepository? = null
    private var eventListener: DirectCallEventListener? = null
    private var incomingCallListener: IncomingCallListener? = null

    /**
     * Returns 0 until initializeDirectCall replaces it.
     */
    var serverTime: () -> Long = { 0L }
    private var currentCallId: String? = null
    var isCallEnded: Boolean = false
    var currentIncomingCallDataForUI: IncomingCallData? = null
        private set


    private var networkStateProvider: NetworkStateProvider? = null

    /**
     * Returns the cached NetworkStateProvider, or creates one backed by the global network state flow.
     * The created provider always reads the latest state from BelrobexTvApplication.isNetworkConnected.
     */
    private fun createNetworkStateProvider(): NetworkStateProvider {
        // The provider is cached until clearInstance drops it, so a new one is built for the next
        // call.
        networkStateProvider?.let { return it }
        val provider = object : NetworkStateProvider {
            override fun isNetworkAvailable(): Boolean {
                // Only a connected flag is available, so status is 1 when connected and 0
                // otherwise.
                val isConnected = BelrobexTvApplication.appContext.isNetworkConnected.value
                return isConnected
            }

            override fun getCurrentNetworkStatus(): Int {
                val isConnected = BelrobexTvApplication.appContext.isNetworkConnected.value
                return if (isConnected) 1 else 0
            }

            override fun observeNetworkStatus(): Flow<Int> {
                // Observe the global network state flow directly
                return BelrobexTvApplication.appContext.isNetworkConnected.map { isConnected ->
                    if (isConnected) 1 else 0
                }
            }

            // Mobile is always reported as disconnected, and Wi-Fi mirrors the single connected
            // flag.
            override fun isMobileConnected(): Boolean {
                return false
            }

            override fun isWiFiConnected(): Boolean {
                return BelrobexTvApplication.appContext.isNetworkConnected.value
            }

            override fun recheckNetworkState() {

            }
        }

        networkStateProvider = provider
        return provider
    }

    /**
     * Initialize DirectCallWrapper - call this once during app startup
     */
    fun initializeDirectCall(
        currentUserId: String,
        serverDifferTime: () -> Long,
        context: Context,
        baseUrl: String,
        userAgent: String,
        pexCredentials: suspend () -> PexCredential,
        authorization: suspend () -> String,
        wmsDomain: String,
        wmsSubDomain: String
    ) {
        // The lambda is wrapped, so every read calls serverDifferTime again rather than keeping
        // one value.
        serverTime = { serverDifferTime() }
        isCallEnded = false

        // The SDK's own values for a repository without a feature configuration: every feature
        // off and forced reconnection after 7 s.
        val featureConfig = FeatureConfig(
            isNewRtcConnectionFlowEnabled = false,
            isSDPCompressionEnabled = false,
            isClientLevelForceTurnEnabled = false,
            isAddUserFeatureSupported = false,
            isHandOffFeatureSupported = false,
            isE2EEEnabled = false,
            isWebrtcZeroAudioLevelLoggingEnabled = false,
            isWebRTCFailForcedReconnectionEnabled = false,
            webRTCFailForcedReconnectionThreshold = 7000L
        )

        // The same instance is passed to the repository below. The remote source reads its session
        // ID at request time, not at build time.
        val connectionState = WebSocketConnectionDataSource()

        val remoteDataSource = CallRemoteDataSource.Builder(
            currentUserId,
            AVRetrofitBuilder(
                baseUrl = baseUrl,
                userAgent = userAgent,
                enableLogs = false,
                currentUserId,
                null
            ),
            authorization,
            { connectionState.sessionId.value }
        )
            .build()

        val localDataSource = CallLocalDataSource
            .Builder(context, currentUserId)
            .build()

        val builder = CallRepository.Builder(currentUserId, pexCredentials, wmsDomain, wmsSubDomain)
        builder.setServerTime(serverDifferTime)
        builder.setFeatureConfiguration(featureConfig)
        // The call log file lives in the cache directory, so the system may delete it.
        callRepository = builder.build(remoteDataSource, localDataSource, connectionState, createNetworkStateProvider(), File(context.cacheDir, "oneToOnecall.txt"))
        callLogD(this, "DirectCallWrapper callRepository created $callRepository")
        callLogD(this, "initiateCall")
        callRepository?.setDirectCallCallback(object : DirectCallCallback {
            // The order matters: the log upload and the UI dismissal read currentCallId, which
            // clearInstance sets to null, so they must run first. With no current call the
            // listener receives the string "null".
            override fun endCall(reason: CallEndedReason) {
                uploadCallLoggers(BelrobexTvApplication.appContext)
                currentCallId?.let {
                    incomingCallListener?.dismissIncomingCallUI(it)
                }
                eventListener?.onCallEnded(currentCallId.toString(), reason)
                currentIncomingCallDataForUI = null
                clearInstance()
            }

            override fun onNetworkQualityChanged(quality: NetworkQuality) {
                super.onNetworkQualityChanged(quality)

            }
        })
    }

    private fun convertToLibraryIncomingCallData(callRequestedMessage: CallRequestedMessage): com.zoho.cliq.direct_call_core.entity.IncomingCallData {
        // Credentials of the callee as JSON, or an empty object when they are missing or unreadable
        val credentials = try {
            // Credentials are keyed by the callee ID. A missing key or any parse failure yields an
            // empty JSONObject instead of an exception.
            val calleeCredentials = callRequestedMessage.credentials.getAsJsonObject(callRequestedMessage.calleeId)
                ?: throw IllegalArgumentException("Missing credentials for callee")
            JSONObject(Gson().toJson(calleeCredentials))
        } catch (e: Exception) {
            JSONObject()
        }
        return com.zoho.cliq.direct_call_core.entity.IncomingCallData(
            callType = if (callRequestedMessage.type.equals("video", ignoreCase = true)) CallType.VIDEO else CallType.AUDIO,
            startTime = callRequestedMessage.startTime.toLongOrNull() ?: System.currentTimeMillis(),
            callerId = callRequestedMessage.callerId,
            calleeId = callRequestedMessage.calleeId,
            callerName = callRequestedMessage.callerName,
            calleeName = callRequestedMessage.calleeName,
            callerDescription = null,
            credentials = credentials,
            callerClientSupport = ClientSupport(
                callRequestedMessage.callerClientSupport.reconnectionPolicy,
                callRequestedMessage.callerClientSupport.perfectRenegotiation,
                callRequestedMessage.callerClientSupport.multiStream,
                callRequestedMessage.callerClientSupport.initialReconnection,
                false, false, true, false, false, false, false, false, false, false
            ),
            reconnectPolicy = ReconnectionPolicy(
                connectionTimeout = callRequestedMessage.reconnectionPolicy.connectionTimeout.toLongOrNull() ?: 0L,
                reconnectionInterval = callRequestedMessage.reconnectionPolicy.interval.toLongOrNull() ?: 0L,
                event = callRequestedMessage.reconnectionPolicy.event,
                longPollingInterval = callRequestedMessage.reconnectionPolicy.longPollingInterval.toLongOrNull() ?: 0L,
                zeroAudioForcedReconnectionInterval = callRequestedMessage.reconnectionPolicy.zeroAudioForcedReconnectionInterval.toLongOrNull() ?: 0L,
            ),
            offerDescription = callRequestedMessage.offerDescription,
            compressedOfferDescription = callRequestedMessage.compressedOfferSdp,
            encryptedPayload = callRequestedMessage.encryptedPayload,
            encryptedKeys = callRequestedMessage.encryptedKeys
        )

    }

    /**
     * Clears the current call state and the cached network state provider
     */
    fun clearInstance() {
        // The repository, the listeners and isCallEnded are left as they are.
        currentCallId = null
        currentIncomingCallDataForUI = null
        networkStateProvider = null
    }

    /**
     * Set event listener for call states
     */
    fun setEventListener(eventListener: DirectCallEventListener?) {
        this.eventListener = eventListener
        callLogD(this, "DirectCallEventListener set: ${eventListener != null}")
    }

    /**
     * Set incoming call listener for UI callbacks
     */
    fun setIncomingCallCallBack(incomingCallListener: IncomingCallListener) {
        this.incomingCallListener = incomingCallListener
    }

    /**
     * Clears the incoming call listener only while it is still the given one, so a screen that
     * has set itself since is kept.
     */
    fun clearIncomingCallCallBack(incomingCallListener: IncomingCallListener) {
        if (this.incomingCallListener === incomingCallListener) this.incomingCallListener = null
    }

    /**
     * Validate call state and retrieve required dependencies
     * @return Pair of the repository and the callId
     * @throws IllegalStateException if repository is not initialized or no active call
     */
    private fun validateCallState(): Pair<CallRepository, String> {
        // Throws when not initialized or when there is no current call. getCallDetails, the
        // participant lookup and the mic and camera updates all pass this exception to their
        // callers.
        val repository = callRepository ?: throw IllegalStateException("Call repository not initialized")
        val callId = currentCallId ?: throw IllegalStateException("No active call")
        return Pair(repository, callId)
    }

    /**
     * Initiates an audio or video call.
     * @param calleeId The recipient's ZUID.
     * @param context The application context.
     * @param isVideoCall true for video call, false for audio call.
     * @return A TvResult<String> indicating success or failure, containing the callId or an error message.
     */
    suspend fun makeAvCall(
        calleeId: String,
        context: Context,
        isVideoCall: Boolean,
    ): TvResult<String> {
        isCallEnded = false
        callLogD(this,"initiateCall")

        // A new peer connection model is built for each outgoing call, using the shared network
        // provider.
        val connectionState = PeerConnectionModel(context, createNetworkStateProvider())

        return callRepository?.let { repo ->
            val callType = if (isVideoCall) CallType.VIDEO else CallType.AUDIO

            val result = repo.initiateCall(
                connectionData = connectionState,
                calleeId = calleeId,
                callType = callType,
                null,
                null,
                null,
                null,
                null
            )
            callLogD(this,"initiateCall result is ${result?.status} and data os ${result?.data} and message is ${result?.message}")
            // Store call ID if successful
            if (result?.status == Result.Status.SUCCESS) {
                // currentCallId can become null on success if the result has no data. The listener
                // is only told when an ID exists, but the success result may still carry null.
                val callId = result.data?.callId
                currentCallId = callId
                if (callId != null) {
                    eventListener?.onOutgoingCallInitiated(callId)
                }
            }

            // Handle result
            if (result?.status == Result.Status.SUCCESS) {
                TvResult.success(result.data?.callId)
            } else {
                // A null result produces the message "null".
                TvResult.error(result?.message.toString())
            }
        } ?: TvResult.error("Call service not initialized")
    }

    /**
     * Answers an incoming call.
     * @param callId The unique identifier of the incoming call.
     * @return TvResult indicating success or failure.
     */
    suspend fun answerCall(callId: String): TvResult<Unit> {
        val response = callRepository?.answerCall(callId)
        // The incoming UI data is cleared whether the answer succeeds or fails.
        return if (response != null && response.isSuccess) {
            // Clear incoming call UI data when call is answered
            currentIncomingCallDataForUI = null
            TvResult.success(Unit)
        } else {
            callLogD(this,"answerCall failed: ${response?.message}")
            // Clear incoming call UI data even when answer fails
            currentIncomingCallDataForUI = null
            // Clear currentCallId if answer failed
            if (currentCallId == callId) {
                currentCallId = null
                callLogD(this,"answerCall: Cleared currentCallId due to answer failure")
            }
            // Dismiss incoming call UI when answer fails
            incomingCallListener?.dismissIncomingCallUI(callId)
            return TvResult.error(response?.message.toString())
        }
    }

    /**
     * Rejects an incoming call.
     * @param callId The unique identifier of the incoming call.
     * @return TvResult indicating success or failure.
     */
    suspend fun rejectCall(callId: String): TvResult<Unit> {
        // Local state is cleared even when ending on the server fails.
        val response = callRepository?.endCall(callId)
        // Clear incoming call UI data when call is rejected
        currentIncomingCallDataForUI = null
        // Clear currentCallId if it matches the rejected call
        if (currentCallId == callId) {
            currentCallId = null
            callLogD(this, "rejectCall: Cleared currentCallId after rejecting call")
        }
        return if (response != null && response.isSuccess) {
            TvResult.success(Unit)
        } else {
            TvResult.error(response?.message.toString())
        }
    }

    /**
     * Ends the currently active call.
     */
    suspend fun endCall() {

        // Throws IllegalStateException when there is no active call or no repository.
        val (repository, callId) = validateCallState()
        //Ends the call
        repository.endCall(callId)

        // Refresh call list using TvRepository for the ALL filter
        TvRepository.instance().syncCalls(CallUiState.CallGroupType.ALL.key)

        // Notify eventListener
        eventListener?.onCallEnded(callId, CallEndedReason.USER_ENDED)
    }

    fun getCallDetails() = validateCallState().let { (repository, callId) ->
        repository.getCallDetails(callId)
    }

    fun getCallParticipantsDetails() = validateCallState().let { (repository, callId) ->
        repository.getCallParticipantsDetails(callId)
    }

    /**
     * Updates the repository's internal state when the microphone state changes.
     */
    fun updateMicState() {
        val (repository, callId) = validateCallState()
        repository.updateMicState(callId)
    }


    /**
     * Updates the repository's internal state when the camera state changes.
     */
    fun updateCamState() {
        val (repository, callId) = validateCallState()
        repository.updateCamState(callId)
    }


    /**
     * Passes an incoming call signalling message to the call repository.
     * Failures are logged and not rethrown.
     * @param messageJSON JSON object containing the call signaling message data
     */
    fun processCallSignallingMessages(messageJSON: JSONObject) {
        // Exceptions are logged and swallowed, so a bad message never reaches the caller.
        try {
            callRepository?.onCallSignallingMessageReceived(messageJSON)
        } catch (e: Exception) {
            callLogD(this,"Failed to process signalling message: ${e.message}")
        }
    }

    /**
     * Handles incoming call requests from push notifications.
     * This method processes the call request and shows the incoming call UI if appropriate.
     * @param context Application context for service initialization
     * @param callRequestedMessage The incoming call message containing call details
     * @see IncomingCallData for the structure of call data
     */
    suspend fun onIncomingCallReceived(context: Context, callRequestedMessage: CallRequestedMessage) {

        // Encrypted offers are dropped before any state changes, so no UI is shown or dismissed
        // for them.
        val isEncryptedCall = callRequestedMessage.encryptedPayload != null || callRequestedMessage.encryptedKeys != null
        if (isEncryptedCall) {
            callLogD(this, "onIncomingCallReceived: Encrypted call not supported")
            return
        }
        val callId = callRequestedMessage.callId
        // The result is null when the repository is not initialized, and comparing with true
        // treats that as no active session.
        if (isCallSessionActive() == true) {
            callLogD(this,"onIncomingCallReceived: call already active")
            return
        }
        // This is set before the repository call and reset to null on failure, so signalling that
        // arrives during setup is tagged with this call.
        currentCallId = callId

        val connectionState = PeerConnectionModel(context, createNetworkStateProvider())
        // Normal call processing
        val callInfo = callRequestedMessage.toIncomingCallData()
        val incomingCallData1 = convertToLibraryIncomingCallData(callRequestedMessage)
        // Always false, because encrypted messages have already returned above.
        val isE2EMessage = false
        val result = callRepository?.incomingCall(connectionState, callId, incomingCallData1, isE2EMessage)

        // isCallEnded is reset to false on both paths.
        if (result?.status == Result.Status.SUCCESS) {
            callLogD(this,"Incoming call setup successful, callId: $callId")
            currentIncomingCallDataForUI = callInfo
            incomingCallListener?.showIncomingCallUI(callInfo)
            isCallEnded = false
        } else {
            callLogD(this,"Incoming call setup failed: ${result?.message}")
            currentIncomingCallDataForUI = null
            currentCallId = null
            incomingCallListener?.dismissIncomingCallUI(callId)
            isCallEnded = false
        }
    }

    fun notifyCallStateChanged(callState: AVCallState) {
        // With no current call the state change is not forwarded.
        currentCallId?.let {
            eventListener?.onCallStateChanged(it, callState)

        }
    }

    /**
     * Uploads the logs of the current call, if there is one.
     *
     * @param applicationContext The application context.
     */
    fun uploadCallLoggers(applicationContext: Context) {
        // Uploads nothing when there is no current call.
        currentCallId?.let {
            callRepository?.uploadCallsLog(applicationContext, it)
        }

    }


    /**
     * Returns null when initializeDirectCall has not run.
     */
    fun isCallSessionActive(): Boolean? = callRepository?.isCallSessionActive()

}
