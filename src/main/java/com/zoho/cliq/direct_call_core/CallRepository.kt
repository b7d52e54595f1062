/*
 * Runs one call session at a time for a single user: it starts outgoing calls and accepts incoming
 * call pushes through the remote data source, keeps call and participant state in the local data
 * source, and drives the peer connection model. Signaling from onCallSignallingMessageReceived and
 * from polling responses passes the synchronized msguid check and is then handled in a coroutine
 * by the action-based extension functions. Session fields such as activeCallId,
 * isCallSessionOngoing and the timer jobs are shared by all these paths and cleared together by
 * clearSession.
 */
package com.zoho.cliq.direct_call_core

import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.call.model.CallDetails
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseCallRemoteDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.BaseWebSocketConnectionDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.datasource.remote.Result.ErrorMessage
import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallInitiationResponse
import com.zoho.cliq.direct_call_core.entity.CallMessageAction
import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail
import com.zoho.cliq.direct_call_core.entity.CallType
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import com.zoho.cliq.direct_call_core.entity.FeatureConfig
import com.zoho.cliq.direct_call_core.entity.IncomingCallData
import com.zoho.cliq.direct_call_core.entity.MemberRole
import com.zoho.cliq.direct_call_core.entity.NetworkQuality
import com.zoho.cliq.direct_call_core.entity.NetworkStrength
import com.zoho.cliq.direct_call_core.loggers.CallLogger
import com.zoho.cliq.direct_call_core.loggers.CallLogsUploadWorker
import com.zoho.cliq.direct_call_core.loggers.EventLogger
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionFeatureConfig
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.SDPCompressor
import java.io.File
import java.util.ArrayList
import java.util.Hashtable
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.webrtc.CameraVideoCapturer
import org.webrtc.IceCandidate
import wmscredentials.PexCredential

/**
 * The constructor is private, so instances come only from Builder.build, which stores each one
 * under its user id in the companion table and replaces any earlier one for that user.
 */
class CallRepository private constructor(
    internal val remoteDataSource: BaseCallRemoteDataSource,
    internal val localDataSource: BaseCallLocalDataSource,
    internal val webSocketConnectionDataSource: BaseWebSocketConnectionDataSource,
    private val networkStateProvider: NetworkStateProvider,
    private val logFileDirectory: File,
    internal val builder: Builder,
) : BaseCallRepository {
    /**
     * Receives end-of-call and network quality notices. It stays null until setDirectCallCallback
     * runs, and every use in this file is null-safe, so events raised before then are dropped.
     */
    private var directCallCallback: DirectCallCallback? = null

    /**
     * Reset to null whenever a session is cleared, so a new call starts with no remembered status.
     */
    internal var lastKnownNetworkStatus: Int? = null

    /**
     * The model handed in by initiateCall or incomingCall. The repository installs its own
     * callback on it and disposes it in clearSession, but keeps the reference afterwards.
     */
    internal var peerConnection: BasePeerConnectionModel? = null

    /**
     * True once onOfferSDPReceived has resolved an offer SDP from a message. It is false when the
     * last offer carried none or could not be decrypted.
     */
    internal var isOfferSDPDescriptionProcessed = false
    /**
     * Reset to false when a session is cleared and read through getIsCallConnectedOnce.
     */
    var isCallConnectedOnce = false

    /**
     * Capabilities of the other side. Incoming calls take them from the push data and outgoing
     * calls from client_support in CALL_ANSWERED. observeWmsConnection and the initial
     * reconnection in handleIceCandidates branch on this value.
     */
    internal var remoteUserClientSupport: ClientSupport? = null

    /**
     * The 30-second timer of an outgoing call that is waiting for CALL_RECEIVED. It is cancelled
     * there, in releaseFailedInitiation and in cancelAllTimers.
     */
    internal var callInitiatingTimerJob: Job? = null

    /**
     * For incoming calls it runs IncomingCallRingingTimeout once setup has succeeded. answerCall
     * cancels it before starting the connecting timer.
     */
    internal var callRingingTimerJob: Job? = null

    /**
     * Started by answerCall for incoming calls and by CALL_ANSWERED for outgoing ones. The
     * incoming variant clears the session after 30 seconds unless it is cancelled first.
     */
    internal var callConnectingTimerJob: Job? = null

    /**
     * For an outgoing call it runs awaitRingingTimeout from CALL_RECEIVED until CALL_ANSWERED
     * cancels it.
     */
    internal var callOngoingTimerJob: Job? = null

    /**
     * The current polling loop. startFrequentPolling cancels any previous loop before storing the
     * new one, so a restart does not leave the old loop running.
     */
    private var frequentPollingTimerJob: Job? = null

    /**
     * The collector of network status changes. cancelAllTimers cancels it when a session is
     * cleared, and startNetworkMonitoring starts it again.
     */
    private var networkMonitoringJob: Job? = null

    /**
     * Updated from next_sequence in each polling response and reset to 0 in clearSession.
     */
    var frequentPollingSequenceNo = 0

    /**
     * Set on the first qualifying ICE candidate in handleIceCandidates, so the initial
     * reconnection check runs at most once per session.
     */
    internal var initialReconnectionAttempted = false

    /**
     * The pending initial reconnection. A new one is stored only after the old one has finished
     * cancelling.
     */
    internal var initialReconnectTimerJob: Job? = null

    /**
     * Copied from the builder once, at construction. A handler set on the builder after build does
     * not reach this field.
     */
    internal val e2EeHandler = builder.e2EeHandler

    /**
     * The first scope runs on Dispatchers.IO and only logs failures. After clearSession cancels
     * it, the field is null and every launch through it is skipped until
     * ensureCoroutineScopeActive builds a replacement.
     */
    var repositoryCoroutine: CoroutineScope? =
        CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, throwable ->
            callLogD("Coroutine exception: ${throwable.message}")
        })

    /**
     * Holds the msguid values already handled in this session, so a message delivered by both
     * socket and polling is acted on once. It is emptied with the session, so ids can repeat
     * across calls.
     */
    private val wmsMessageIdList: ArrayList<String> = ArrayList()

    /**
     * Default capability flags, used until constructLocalUserClientSupport rebuilds them from the
     * feature config when a call is started or answered.
     */
    internal var localUserClientSupport: ClientSupport = ClientSupport(
        true, true, true, true, false, false, false,
        false, false, false, false, false, false, false
    )

    /**
     * Round-trip samples that handleIceCandidates averages to choose the initial reconnection
     * delay. The list is emptied when a session is cleared.
     */
    internal val cdnRttArr: ArrayList<Long> = ArrayList()
    /**
     * Starts as true for each session. initiateCall sets it to false after an e2ee_not_supported
     * error, and incomingCall derives it from the encrypted payloads. It gates E2EE in the client
     * support and in the initiate request.
     */
    internal var isE2EEForRemoteUserEnabled = true
    /**
     * The busy flag checked by initiateCall and incomingCall. It is set once the server has
     * accepted the call or has been told it was received. resetSessionState clears it, and so do
     * some rejection paths in incomingCall and endCall.
     */
    var isCallSessionOngoing: Boolean = false

    /**
     * The id every handler compares incoming messages against. Null means there is no session, and
     * clearSession returns at once while it is null.
     */
    var activeCallId: String? = null

    /**
     * One callback object per repository, installed on every peer connection model that is handed
     * in.
     */
    private val peerConnectionCallback = CallRepositoryPeerConnectionCallback(this)

    /**
     * Logging is set up before the first coroutine is launched. ensureCoroutineScopeActive finds
     * the IO scope above still active and does nothing, so the explicit
     * registerMessageReceivedListener call is what starts message collection in the first scope.
     */
    init {
        val loggerBuilder = CallLogger.Builder(logFileDirectory, builder.userId)
        loggerBuilder.setEnableLogs(true)
        loggerBuilder.build()
        ensureCoroutineScopeActive()
        registerMessageReceivedListener()
        startNetworkMonitoring()
    }

    /**
     * Queues a one-time WorkManager job that receives the user id, call id and log directory path
     * as input. The upload itself runs in CallLogsUploadWorker whenever WorkManager schedules it,
     * and this method returns right after enqueueing.
     */
    override fun uploadCallsLog(context: Context, callId: String) {
        val workInput = mapOf(
            "userId" to builder.userId,
            "callId" to callId,
            "callLogDir" to logFileDirectory.absolutePath
        )
        val uploadRequest = OneTimeWorkRequest.Builder(CallLogsUploadWorker::class.java)
            .setInputData(Data.Builder().putAll(workInput).build())
            .build()
        WorkManager.getInstance(context).enqueue(uploadRequest)
        callLogD("upload log enqueued")
    }

    /**
     * Ends the active call on the server with the request that fits its stored state, then clears
     * the session. A failed server request is only logged and still returns success after
     * clearing. Only a thrown exception returns an error, and the session is cleared in that case
     * too.
     */
    internal suspend fun endCall(callId: String?, callEndedReason: CallEndedReason): Result<Unit> {
        callLogD("callId is $callId and activeCallId is $activeCallId, reason: $callEndedReason")
        if (callId.isNullOrBlank()) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }
        // A call id that is not the active one only resets the ongoing flag when no call is
        // active; no server request is made and the session is not cleared.
        if (callId != activeCallId) {
            if (activeCallId == null) isCallSessionOngoing = false
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }

        return try {
            val callDetails = localDataSource.getCallDetails(callId)
            // Outgoing calls still ringing are cancelled, incoming ringing calls are declined.
            val endCallResult = when (callDetails?.callState) {
                AVCallState.RINGING, AVCallState.CALLING -> remoteDataSource.cancelCall(callId)
                AVCallState.INCOMING_RINGING -> remoteDataSource.declineCall(callId)
                else -> remoteDataSource.endCall(callId)
            }

            // A null or other state, such as CONNECTED or DECLINED, goes to
            // remoteDataSource.endCall. Server failures do not stop the local cleanup that
            // follows.
            if (endCallResult.status == Result.Status.ERROR) {
                callLogD("Failed to end call: ${endCallResult.message}")
            }

            clearSession(callEndedReason)
            Result.success(Unit)
        } catch (e: Exception) {
            callLogD("Exception in endCall: ${e.message}")
            clearSession(callEndedReason)
            Result.error(e.message ?: "Unknown error")
        }
    }

    /**
     * Tears the session down in a fixed order. Polling and timers are cancelled before the
     * connections close, the state is reset, the listener is told the reason, and the scope is
     * cancelled last. It is synchronized and guarded by activeCallId, so a second call, for
     * example a timer racing a remote CALL_END, returns at once because resetSessionState has set
     * the id to null.
     */
    @Synchronized
    internal fun clearSession(reason: CallEndedReason) {
        if (activeCallId == null) return

        callLogD("Clear session has been called with reason: $reason")

        frequentPollingSequenceNo = 0
        stopFrequentPolling()
        cancelAllTimers()

        try {
            // Connection errors are only logged, so the state reset and the callback below always
            // run.
            webSocketConnectionDataSource.disconnect()
            peerConnection?.disposeConnection()
        } catch (e: Exception) {
            callLogD("Exception during connection cleanup: ${e.message}")
        }

        resetSessionState()

        // The listener is notified before the scope is cancelled. A coroutine of this scope that
        // called clearSession, such as a timer, is itself cancelled at its next suspension point
        // after the cancel below.
        directCallCallback?.endCall(reason)

        // While the field is null, network handling, message collection and polling launches are
        // all skipped. They resume only after initiateCall or incomingCall calls
        // ensureCoroutineScopeActive.
        repositoryCoroutine?.cancel()
        repositoryCoroutine = null
    }

    /**
     * Also stops network monitoring, which only startNetworkMonitoring starts again. The polling
     * job is left to stopFrequentPolling.
     */
    private fun cancelAllTimers() {
        callInitiatingTimerJob?.cancel()
        callRingingTimerJob?.cancel()
        callConnectingTimerJob?.cancel()
        callOngoingTimerJob?.cancel()
        initialReconnectTimerJob?.cancel()
        networkMonitoringJob?.cancel()

        callInitiatingTimerJob = null
        callRingingTimerJob = null
        callConnectingTimerJob = null
        callOngoingTimerJob = null
        initialReconnectTimerJob = null
        networkMonitoringJob = null
    }

    /**
     * Partial cleanup for an outgoing call that failed before its id was stored. clearSession acts
     * only on a stored activeCallId, so the initiating timer, socket and peer connection are
     * released here directly. The scope and the session flags are left as they are.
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
     * Rebuilds the flags sent to the server. The first four are always true, the next three follow
     * the add-user, hand-off and new RTC flow switches of the feature config, and the last is true
     * only when E2EE is enabled there and isE2EEForRemoteUserEnabled is still set. A null feature
     * config turns all config-driven flags off.
     */
    private fun constructLocalUserClientSupport() {
        localUserClientSupport = ClientSupport(
            true, true, true, true,
            builder.featureConfig?.isAddUserFeatureSupported == true,
            builder.featureConfig?.isHandOffFeatureSupported == true,
            builder.featureConfig?.isNewRtcConnectionFlowEnabled == true,
            false, false, false, false, false, false,
            builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled
        )
    }

    /**
     * Maps a network status code to a readable label
     */
    internal fun getNetworkStatusString(networkStatus: Int): String {
        // Any code outside 0 to 6, including negative values, maps to Unknown.
        return when (networkStatus) {
            0 -> "Not Connected"
            1 -> "WiFi"
            2 -> "Mobile"
            3 -> "WiFi (No Internet)"
            4 -> "Mobile (No Internet)"
            5 -> "Ethernet"
            6 -> "Ethernet (No Internet)"
            else -> "Unknown"
        }
    }

    /**
     * Conditionally ensure coroutine scope is active - only creates new scope if needed
     */
    private fun ensureCoroutineScopeActive() {
        // A new scope is built only when none exists or the old one is no longer active. With a
        // SupervisorJob, a failed child does not cancel the whole scope; a cancelled one is replaced.
        if (repositoryCoroutine?.isActive != true) {
            // Unlike the IO scope created at construction, the replacement defaults to
            // Dispatchers.Main. Every launch in this class names its own dispatcher. The exception
            // is the launchIn in observeWmsConnection, whose collection runs on the scope's own
            // dispatcher.
            repositoryCoroutine = CoroutineScope(
                (SupervisorJob() + Dispatchers.Main)
                    + CallRepositoryExceptionHandler(CoroutineExceptionHandler, this)
            )
            // The socket's messages are collected in each new scope, as the last one was cancelled.
            registerMessageReceivedListener()
        }
    }

    /**
     * Handle exceptions within the scope - can be catched from CoroutineExceptionHandler
     */
    internal fun handleCoroutineException(throwable: Throwable) {
        // Only an OutOfMemoryError tears the session down. A SecurityException tells the listener
        // the call ended with ERROR but leaves activeCallId, the timers and the connections in
        // place. Anything else is only logged.
        callLogD("Critical error in CallRepository: ${throwable.message}")
        when (throwable) {
            is OutOfMemoryError -> {
                clearSession(CallEndedReason.ERROR)
            }

            is SecurityException -> {
                // Handle permission issues
                directCallCallback?.endCall(CallEndedReason.ERROR)
            }

            else -> {
                callLogD("Unhandled exception: ${Log.getStackTraceString(throwable)}")
            }
        }
    }

    /**
     * Passes the whole initiate response to the E2EE handler for the given peer id, after turning
     * it into a JSONObject through Gson, then clears signal sessions for the devices the server
     * listed. Results and exceptions are only logged, so initiateCall carries on whatever happens
     * here.
     */
    private suspend fun handleDeviceConflict(response: InitiateCallResponse, deviceId:String) {
        try {
            e2EeHandler?.let { handler ->
                // Handle new e2ee bundles if present
                if (response.hasE2EEBundles()) {
                    val gson = Gson()
                    val jsonString = gson.toJson(response)
                    val jsonObject = JSONObject(jsonString)
                    val result = handler.onDeviceConflict(deviceId, jsonObject)
                    callLogD("Device conflict resolution result: $result")

                    if (!result) {
                        callLogD("Failed to resolve device conflict")
                    }
                }

                // Handle devices to clear
                if (response.hasDevicesToClear()) {
                    val devicesToClear = response.clearedDevices
                    // A null list of cleared devices is passed as an empty array.
                    val clearResult = handler.clearSignalSessions(devicesToClear?.toTypedArray()?: emptyArray())
                    if (!clearResult) {
                        callLogD("Failed to clear signal sessions for removed devices")
                    }
                }
            } ?: callLogD("AVE2EEHandler not available for device conflict resolution")
        } catch (e: Exception) {
            callLogD("Exception in handleDeviceConflict: ${e.message}")
        }
    }

    /**
     * Handle network disconnection
     */
    internal fun handleNetworkDisconnection() {
        // Runs on IO and is skipped while no scope exists. Only a CONNECTED or CONNECTING call is
        // marked DISCONNECTED and reported as NO_INTERNET. A ringing call or one already in
        // another state is left alone.
        repositoryCoroutine?.launch(context = Dispatchers.IO) {
            try {
                val callIdValue = this@CallRepository.activeCallId

                if (callIdValue == null) {
                    return@launch
                }

                val currentCall = this@CallRepository.localDataSource.getCallDetails(callIdValue)
                if (currentCall?.callState == AVCallState.CONNECTED ||
                    currentCall?.callState == AVCallState.CONNECTING) {

                    callLogD("Network disconnected during active call")

                    this@CallRepository.localDataSource.updateCallState(callIdValue, AVCallState.DISCONNECTED)

                    // Notify callback of network quality change
                    directCallCallback?.onNetworkQualityChanged(NetworkQuality.NO_INTERNET)

                }
            } catch (e: Exception) {
                callLogD("Exception in handleNetworkDisconnection: ${e.message}")
            }
        }
    }

    /**
     * Handle network reconnection
     */
    internal fun handleNetworkReconnection() {
        callLogD("Network reconnected with internet")

        // Reports CONNECTED for an active call and restarts polling only while the session is
        // flagged as ongoing. startFrequentPolling cancels any earlier loop, so repeated
        // reconnections do not stack loops.
        repositoryCoroutine?.launch(context = Dispatchers.IO) {
            try {
                val callIdValue = activeCallId
                if (callIdValue != null) {
                    // Notify callback of network quality change
                    directCallCallback?.onNetworkQualityChanged(NetworkQuality.CONNECTED)

                    if(isCallSessionOngoing){
                        startFrequentPolling()
                    }

                }
            } catch (e: Exception) {
                callLogD("Exception in handleNetworkReconnection: ${e.message}")
            }
        }
    }

    /**
     * Handle no internet
     */
    internal fun handleNoInternetConnection() {
        callLogD("No internet connection detected")
        // Unlike the two handlers above, this runs on the caller's thread and does not check
        // activeCallId. The NO_INTERNET notice is therefore sent even when no call is active.
        try {
            // Notify callback of network quality change
            directCallCallback?.onNetworkQualityChanged(NetworkQuality.NO_INTERNET)
            stopFrequentPolling()
        } catch (e: Exception) {
            callLogD("Exception in handleNoInternetConnection: ${e.message}")
        }
    }

    /**
     * Checks if any participant is currently sharing their screen
     * @param callId The call ID to check
     * @return true if any participant is sharing screen, false otherwise
     */
    private suspend fun isScreenSharingActive(callId: String): Boolean {
        // Reads only the first emission of the participants flow. Any error counts as not sharing,
        // which lets startScreenShare go ahead and makes stopScreenShare return an error.
        return try {
            val participants = localDataSource.getCallParticipants(callId).first()
            participants.any { it.isScreenSharing }
        } catch (e: Exception) {
            callLogE("Error checking screen sharing status: ${e.message}")
            false
        }
    }

    /**
     * Handles the received Offer SDP for the current active call.
     *
     * Processing flow:
     * 1. Ignore the offer if it is not for the active call, or if the call is
     *    still ringing or idle.
     * 2. Parse screen-share metadata from `tracks_media_id`, update the peer
     *    connection state, and persist the remote user's screen-share status.
     * 3. Update the remote user's video-mute status if the offer contains
     *    video tracks and the video has not already been switched on.
     * 4. Resolve the offer SDP using the appropriate source:
     *    - Decrypt from the end-to-end encrypted payload.
     *    - Decompress from the compressed SDP payload.
     *    - Otherwise use the plain `offer_description`.
     * 5. If a valid offer SDP is available, apply it for renegotiation,
     *    handoff (while transferring) or reconnection.
     * 6. If no offer SDP could be resolved, send an answer without SDP
     *    along with the reconnection id.
     *
     * @param offerData JSON payload containing the remote offer, call id,
     * screen/video track information, connection state, and optional
     * encrypted/compressed SDP details.
     */
    internal suspend fun onOfferSDPReceived(offerData: JSONObject){
        callLogD( "onOfferSDPReceived")
        // The local val shadows the property, so the id used in this method does not change even
        // if the session is cleared while it runs.
        val activeCallId = activeCallId ?: return

        // get returns the raw value, so a numeric call_id never equals the string id and the offer
        // is dropped. A missing call_id would throw JSONException, but the OFFER_SDP handler
        // checks has first.
        if(offerData.get("call_id") != activeCallId) return
        val callData = localDataSource.getCallDetails(activeCallId)
        if(callData?.callState == AVCallState.INCOMING_RINGING || callData?.callState == AVCallState.IDLE){
            return
        }

        // The screen-share block runs only when tracks_media_id is present. Without it, the remote
        // screen stream id and sharing status keep their previous values.
        if(offerData.has("tracks_media_id")){
            val tracksMediaId = offerData.getJSONObject("tracks_media_id")
            if(tracksMediaId.has("screen")){
                val screenValue = tracksMediaId.getString("screen")
                peerConnection?.updateRemoteScreenStreamId(screenValue)
                callLogD("Screen share track detected in offer SDP: ${tracksMediaId.getString("screen")}")
                
                // Update remote user's screen sharing status
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                // The action time comes from the builder's synced time function, not from the
                // message.
                remotePeer?.userId?.let { remoteUserId ->
                    val currentServerTime = builder.syncedServerTime().toLong()
                    localDataSource.updateScreenShareStatus(
                        callId = activeCallId,
                        userId = remoteUserId,
                        isScreenSharing = true,
                        screenShareActionTime = currentServerTime
                    )
                    callLogD("Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=true, time=$currentServerTime")
                }

            }else{
                //screen sharing not available
                peerConnection?.updateRemoteScreenStreamId("")
                
                // Update remote user's screen sharing status to false
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                remotePeer?.userId?.let { remoteUserId ->
                    val currentServerTime = builder.syncedServerTime().toLong()
                    localDataSource.updateScreenShareStatus(
                        callId = activeCallId,
                        userId = remoteUserId,
                        isScreenSharing = false,
                        screenShareActionTime = currentServerTime
                    )
                    callLogD("Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=false, time=$currentServerTime")
                }
            }
        }

        // An offer counts as video when tracks_media_id names a video track. The remote user is
        // marked unmuted only if their video was never switched on, so the stored mute state of a
        // user whose video is already switched is not changed.
        var isVideoCall = false

        if(offerData.has("tracks_media_id")){
            val tracksMediaId = offerData.getJSONObject("tracks_media_id")
            if(tracksMediaId.has("video")){
                isVideoCall = true
                val peer = localDataSource.getRemoteUser(activeCallId)
                if((peer != null)&&(!peer.isVideoSwitched)){
                    val time = builder.syncedServerTime()
                    localDataSource.updateVideoMuteStatus(
                        callId = activeCallId,
                        userId = peer.userId,
                        isVideoMuted = false,
                        videoActionTime = time.toLong()
                    )
                }
            }
        }
        

        var offersdp:JSONObject? = null

        //For encrypted Offer
        if(offerData.has("enc_payload") && offerData.has("enc_keys")){
            try {
                // Get encrypted data
                val encPayload = offerData.getString("enc_payload")
                val encKeysJson = JSONObject(offerData.getString("enc_keys"))
                
                // Convert JSONObject to Map<String, String>
                val encKeys = mutableMapOf<String, String>()
                encKeysJson.keys().forEach { key ->
                    encKeys[key] = encKeysJson.optString(key)
                }
                
                // The remote user is the one who sent the offer
                val remotePeer = localDataSource.getRemoteUser(activeCallId)
                val remoteUserId = remotePeer?.userId
                
                // A missing remote user or handler leaves offersdp null, which leads to the answer
                // without SDP further down.
                if (remoteUserId == null) {
                    callLogD("remoteUserId not available for offer SDP decryption")
                } else if (e2EeHandler == null) {
                    callLogD("AVE2EEHandler not available for decryption")
                } else {

                    // Decrypt data
                    val decryptedData = e2EeHandler.decryptData(encPayload, remoteUserId, activeCallId, encKeys)
                    callLogD("Offer SDP decrypted successfully")
                    
                    // Parse decrypted JSON to extract SDP
                    val decryptedJson = JSONObject(decryptedData as String)
                    val sdpString = decryptedJson.getString("offer_description")
                    offersdp = JSONObject(sdpString)
                }
                
            } catch (e: Exception) {
                // A failed decryption is swallowed the same way and also ends in the answer
                // without SDP.
                callLogD("Failed to decrypt offer SDP: ${e.message}")
            }
        }else if (offerData.has("compressed_offer_sdp")) {
            val compressedOfferSdp = offerData.getString("compressed_offer_sdp")
            val offerSDP = SDPCompressor.decompress(compressedOfferSdp)
            offersdp = JSONObject(offerSDP)
        }else{
            if(offerData.has("offer_description")) {
                offersdp = JSONObject(offerData.getString("offer_description"))
            }
        }
        // Written for every offer message that gets this far, overwriting the value left by the
        // previous offer.
        isOfferSDPDescriptionProcessed = offersdp != null
        if(offersdp != null){
            // A renegotiate offer is applied in any call state. A handoff offer is applied only
            // while the stored state is TRANSFERRING, and the peer connection is rebuilt first.
            // Any other connection_state falls through to the reconnection check.
            if(offerData.has("connection_state") ){
                val connectionState = offerData.getString("connection_state")
                if(connectionState == "renegotiate"){
                    peerConnection?.setRenegotiateOffer(offersdp.getString("sdp"), isVideoCall)
                    return
                }else if(connectionState == "handoff" && callData?.callState == AVCallState.TRANSFERRING){
                    peerConnection?.recreatePeerConnection()
                    peerConnection?.setHandOffCallOfferSdp(offersdp.getString("sdp"), isVideoCall)
                    return
                }
            }
            // Reconnection offers also need turn_type, and getString throws when it is absent. An
            // offer with none of these markers is parsed but not applied to the peer connection.
            if(offerData.has("reconnection") && offerData.has("reconnection_id")) {
                peerConnection?.setReconnectionOffer(offersdp.getString("sdp"), offerData.getInt("reconnection_id"), offerData.getString("turn_type"), isVideoCall)
            }
        }else {
            callLogD( "offersdp is null")
            // When either reconnection or reconnection_id is absent, 0 is sent as the reconnection
            // id.
            val reconnectionId = if(offerData.has("reconnection") && offerData.has("reconnection_id")) offerData.getInt("reconnection_id") else 0
            val currentServerTime = builder.syncedServerTime().toLong()
            remoteDataSource.sendAnswerSdp(
                callId = activeCallId,
                answerSdp = null,
                reconnectionId = reconnectionId,
                isRenegotiation = false,
                syncedServerTime = currentServerTime,
                clientSupport = localUserClientSupport
            )
        }
    }

   /**
    * Rewraps each polled message into the ACTION, message and msguid shape that socket messages
    * use, and feeds it through processCallSignalingMessage, so the msguid duplicate check covers
    * both sources. next_sequence is stored before any message is handled.
    */
   fun processPollingResponse(response: JsonObject?) {
      try {
         val messages: JsonArray? = response?.get("messages") as JsonArray?
         response?.get("next_sequence")?.let {
            frequentPollingSequenceNo = it.asInt
         }

         // Each polled message is re-wrapped into the signaling message format
         messages?.forEach { signal ->
            try {
               // A JSON error skips only this message. Other exceptions, such as a failed cast of
               // action, reach the outer catch and drop the remaining messages of this response.
               val signalJson = org.json.JSONObject(signal.toString())
               val messageBodyJson = signalJson.getJSONObject("data")

               val messageDataJson = org.json.JSONObject().apply {
                  put("ACTION", signalJson["action"] as String)
                  put("message", messageBodyJson)
                  put("msguid", signalJson["msguid"])
               }

               processCallSignalingMessage(messageDataJson)

            } catch (e: org.json.JSONException) {
               callLogD("JSON parsing error in polling response: ${e.message}")
            }
         }
      } catch (e: Exception) {
         callLogD("Exception processing polling response: ${e.message}")
      }
   }

   /**
    * Called only from clearSession, with its lock held. EventLogger is cleaned up first because it
    * needs the call id, which is set to null below. The peer connection reference, the local
    * client support and the polling sequence are not touched here; clearSession resets the
    * sequence itself.
    */
   private fun resetSessionState() {
      activeCallId?.let { EventLogger.cleanup(it) }
      isCallSessionOngoing = false
      initialReconnectionAttempted = false
      lastKnownNetworkStatus = null
      isOfferSDPDescriptionProcessed = false
      activeCallId = null
      wmsMessageIdList.clear()
      isCallConnectedOnce = false
      remoteUserClientSupport = null
      cdnRttArr.clear()
      isE2EEForRemoteUserEnabled = true
   }

   /**
    * Initialises the socket for this user and its domains, waits at most 10 seconds for PEX
    * credentials, connects, and starts watching connection states. A timeout returns TIME_OUT
    * before connect is called. Both callers in this class ignore the returned result and carry on
    * with the call.
    */
   private suspend fun setUpWMSConnection(): Result<Unit> {
      return try {
         webSocketConnectionDataSource.initialize(
            builder.userId, builder.wmsDomain, builder.wmsSubDomain
         )
         val pex = withTimeoutOrNull(10000) {
            builder.pexCredentials.invoke()
         } ?: return Result.customError(Result.ErrorMessage.TIME_OUT)

         webSocketConnectionDataSource.connect(
            pex = pex
         )
         // The observer lives in the repository scope, so it stops when clearSession cancels that
         // scope.
         repositoryCoroutine?.launch(Dispatchers.IO) {
            observeWmsConnection()
         }
         return Result.success(Unit)
      } catch (e: Exception) {
         callLogD("Failed to setup WMS connection: ${e.message}")
         return Result.error(e.message ?: "Unknown error in WMS setup")
      }
   }

   /**
    * On each CONNECTED state, polling stops for a one-to-one call unless the remote client support
    * equals ClientSupport.HTTPORAVIO. A group call, meaning more than two stored participants,
    * keeps polling. Other states do nothing, and nothing is collected when the scope is null.
    */
   private fun observeWmsConnection() {
      webSocketConnectionDataSource.observeConnectionStates()
         .onEach {
            when (it) {
               WebSocketConnectionStates.CONNECTED -> {
                  when (remoteUserClientSupport) {
                     ClientSupport.HTTPORAVIO -> {
                     }

                     else -> {
                        if (isGroupCall()) {
                        } else {
                           stopFrequentPolling()
                        }
                     }
                  }
               }

               WebSocketConnectionStates.DISCONNECTED -> {}
               else -> {}
            }
         }.launchIn(repositoryCoroutine ?: return)
   }

   /**
    * Needs an active call. The interval is the stored longPollingTimeInterval, or 2000 ms when the
    * call or the value is missing. The loop is a child of this setup coroutine, so it stops when
    * the scope is cancelled as well as through stopFrequentPolling.
    */
   fun startFrequentPolling() {
      activeCallId?.let { callId ->
         repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
               var pollingTimeInterval: Long =
                  localDataSource.getCallDetails(callId)?.longPollingTimeInterval?.toLong()
                     ?: 2000L
               // Cancelling the previous job before storing the new one means a restart from a
               // reconnection or a second start replaces the old loop instead of adding to it.
               frequentPollingTimerJob?.cancel()
               frequentPollingTimerJob = this.launch(Dispatchers.IO) {
                  runFrequentPolling(this, pollingTimeInterval, callId)
               }
            } catch (e: Exception) {
               callLogD("Exception starting frequent polling: ${e.message}")
            }
         }
      }
   }

   /**
    * Cancels any earlier collector before starting a new one, so the calls from init, initiateCall
    * and incomingCall do not stack collectors. The collector receives this repository and the
    * coroutine scope of the launched job.
    */
   private fun startNetworkMonitoring() {
      callLogD("startNetworkMonitoring")
      networkMonitoringJob?.cancel()
      networkMonitoringJob = repositoryCoroutine?.launch(Dispatchers.IO){
         try {
            networkStateProvider.observeNetworkStatus().collect(NetworkStatusCollector(this@CallRepository, this))
         } catch (e: Exception) {
            callLogD("Exception in network monitoring: ${e.message}")
         }
      }
   }

   /**
    * Collects the socket's call signaling in the repository's scope.
    */
   private fun registerMessageReceivedListener() {
      // Each call adds a collector in the current scope. ensureCoroutineScopeActive calls it only
      // right after building a new scope, so that path never adds a second collector to the same
      // scope.
      repositoryCoroutine?.launch(Dispatchers.IO) {
         collectWmsMessages(this@CallRepository)
      }
   }

   /**
    * A call counts as a group call when more than two participants are stored for it.
    */
   private suspend fun isGroupCall(): Boolean {
      // With no active call this returns false. The count comes only from the first emission of
      // the participants flow.
      val callId = activeCallId ?: return false
      return localDataSource.getCallParticipants(callId).first().size > 2
   }

   /**
    * Does nothing when no loop is running.
    */
   internal fun stopFrequentPolling() {
      frequentPollingTimerJob?.cancel()
      frequentPollingTimerJob = null
   }

    /**
     * Accepts the active incoming call while it is ringing. The checks run in order: id format,
     * network, active id, stored details, then state. A call in any state other than
     * INCOMING_RINGING is reported as ANOTHER_CALL_IN_PROGRESS. On success the peer connection
     * answers and the stored state becomes CONNECTING.
     */
    override suspend fun answerCall(callId: String): Result<Unit> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError) {
            return Result.error(validation.message ?: "Invalid call ID")
        }
        if (!isInternetAvailable()) {
            return Result.customError(Result.ErrorMessage.NO_NETWORK)
        }
        if (callId != activeCallId) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }
        // The client support is rebuilt before the state check, so it is updated even when the
        // answer is then rejected.
        constructLocalUserClientSupport()
        val callDetails = localDataSource.getCallDetails(callId)
            ?: return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        if (callDetails.callState != AVCallState.INCOMING_RINGING) return Result.customError(Result.ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        //cancel incoming ringing timer and run connecting timer
        callRingingTimerJob?.cancel()
        callRingingTimerJob = null
        callConnectingTimerJob?.cancel()
        callConnectingTimerJob = null
        // This timer is restarted on every answer from INCOMING_RINGING. If it isn't cancelled
        // within 30 seconds, the session is cleared with INCOMING_CONNECTING_TIMEOUT. No timer runs
        // when repositoryCoroutine is null.
        callConnectingTimerJob = repositoryCoroutine?.launch(Dispatchers.IO) {
            delay(30_000)
            callLogD("incoming call connecting timer expired")
            clearSession(CallEndedReason.INCOMING_CONNECTING_TIMEOUT)
        }
        peerConnection?.answerCall(callDetails.callType, callId, builder.userId)
        localDataSource.updateCallState(callId, AVCallState.CONNECTING)
        return Result.success(Unit)
    }

    /**
     * Decides whether a msguid is remembered for duplicate detection. SDP and ICE messages are
     * remembered only when they carry their payload, so a copy without it does not block a later
     * copy with the same msguid that has it. Example: an OFFER_SDP holding only call_id returns
     * false and its id stays unrecorded. Every other action returns true.
     */
    internal fun checkToAddWmsMessageId(action: String, messageData: JSONObject): Boolean {
        if (action == CallMessageAction.OFFER_SDP.value) {
            return messageData.has("offer_description") || messageData.has("compressed_offer_sdp") || messageData.has("enc_payload")
        } else if (action == CallMessageAction.ANSWER_SDP.value || action == CallMessageAction.CALL_ANSWERED.value) {
            return messageData.has("answer_description") || messageData.has("compressed_answer_sdp") || messageData.has("enc_payload")
        } else if (action == CallMessageAction.ICE_CANDIDATE.value) {
            return messageData.has("ice_candidates") || messageData.has("enc_payload")
        }
        return true
    }

    /**
     * The public entry always ends the call with USER_ENDED.
     */
    override suspend fun endCall(callId: String): Result<Unit> {
        return endCall(callId, CallEndedReason.USER_ENDED)
    }

    internal fun getActiveCallId(): String? {
        return activeCallId
    }

    /**
     * An id that fails validation yields a one-shot flow of null instead of an error.
     */
    override fun getCallDetails(callId: String): Flow<CallDetails?> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError) {
            callLogD("Invalid call ID for getCallDetails: ${validation.message}")
            return flowOf(null)
        }
        return localDataSource.getCallDetailsCallback(callId)
    }

    /**
     * Without a peer connection, the participants are mapped by MappedCallParticipantsFlow alone.
     */
    override fun getCallParticipantsDetails(callId: String): Flow<List<CallParticipantDetail>> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError) {
            callLogD("Invalid call ID for getCallParticipantsDetails: ${validation.message}")
            return flowOf(emptyList())
        }
        // The combined flow is built around the peer connection present at this call. A model set
        // later is not picked up by a flow already returned.
        peerConnection?.let {
            val participantsFlow = localDataSource.getCallParticipants(callId)
            val remoteUserVideo = it.getRemoteUserVideo()
            // A missing screen share flow is replaced by a single null, so combine still emits
            // once the other two flows have.
            val remoteUserScreenShareVideo = it.getRemoteUserScreenShareVideo() ?: flowOf(null)
            // Emits again whenever the participants, the remote video or the screen share video
            // change. The local video is read from the peer connection on each emission.
            return combine(
                participantsFlow,
                remoteUserVideo,
                remoteUserScreenShareVideo
            ) { participants, remoteVideo, screenShareVideo ->
                CallParticipantDetailsMapper(it)(participants, remoteVideo, screenShareVideo)
            }
        }
        val participantsFlow = localDataSource.getCallParticipants(callId)
        return MappedCallParticipantsFlow(participantsFlow)
    }

    fun getCurrentNetworkStatus(): Int {
        return networkStateProvider.getCurrentNetworkStatus()
    }

    internal fun getFrequentPollingSequenceNo(): Int {
        return frequentPollingSequenceNo
    }

    internal fun getIsCallConnectedOnce(): Boolean {
        return isCallConnectedOnce
    }

    internal fun getIsCallSessionOngoing(): Boolean {
        return isCallSessionOngoing
    }

    internal fun getRepositoryCoroutineScope(): CoroutineScope? {
        return repositoryCoroutine
    }

    /**
     * Returns a copy, so callers cannot change the list the duplicate check uses.
     */
    internal fun getWmsMessageIdList(): List<String> {
        return wmsMessageIdList.toList()
    }

    /**
     * Sets up an incoming call from its push data. It rejects a busy, offline, duplicate or stale
     * call, stores the call with the caller as the remote user and the callee as the local one,
     * reports the call as received, resolves the offer SDP and hands it to the peer connection,
     * then starts the ringing timer. Failures after activeCallId is stored go through
     * clearSession.
     */
    override suspend fun incomingCall(
        peerConnectionModel: BasePeerConnectionModel?,
        callId: String,
        incomingCallData: IncomingCallData,
        isCallerMultiDeviceEnabled: Boolean,
    ): Result<Unit> {

        val errors = ValidationUtil.validateMultiple(
            IncomingPeerConnectionValidation(peerConnectionModel),
            IncomingCallIdValidation(callId),
            IncomingCallDataValidation(incomingCallData),
            IncomingSecretChatValidation(isCallerMultiDeviceEnabled)
        )

        if (errors.isError) {
            return Result.error(
                errors.message ?: "Invalid input parameters"
            )
        }

        // A different call during an ongoing session is reported to the server as missed on busy
        // before this returns.
        if (isCallSessionOngoing && callId != activeCallId) {
            remoteDataSource.sendCallMissedOnBusyStatus(callId, builder.syncedServerTime())
            callLogD("another cliq call active")
            return Result.customError(ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        if (!isInternetAvailable()) {
            // When offline, the busy flag is dropped only for a different call id. For the active
            // id it stays set.
            if (callId != activeCallId) isCallSessionOngoing = false
            return Result.customError(ErrorMessage.NO_NETWORK)
        }

        // The network check comes first, so a repeated callId with no network returns NO_NETWORK
        // and keeps isCallSessionOngoing instead of reaching this duplicate check.
        if (callId == activeCallId) {
            callLogD("Already incoming cliq call processing")
            return Result.customError(ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        // This read is only logged. The check below reads the details again.
        var callDetailEntity = localDataSource.getCallDetails(callId)

        callLogD("incomingcall call active $callDetailEntity")

        // Both sides come from the synced clock. Example: with startTime 1,000,000 and a synced
        // time of 1,035,000, the gap is 35,000 ms and the call is expired; at 1,034,999 it passes.
        if (builder.syncedServerTime() - incomingCallData.startTime >= 35000) {
            isCallSessionOngoing = false
            callLogD("incoming call received in delay")
            return Result.customError(ErrorMessage.EXPIRED_INCOMING_CALL)
        }

        // Details already stored for this id mean the call was handled before, so it is treated as
        // expired too.
        callDetailEntity = localDataSource.getCallDetails(callId)
        if (callDetailEntity != null) {
            isCallSessionOngoing = false
            callLogD("incoming call received in delay")
            return Result.customError(ErrorMessage.EXPIRED_INCOMING_CALL)
        }

        // The scope and network monitoring are set up only after every rejection check, so a
        // rejected push does not create a new scope after one was cleared.
        ensureCoroutineScopeActive()
        startNetworkMonitoring()

        peerConnection = peerConnectionModel
        peerConnectionModel?.setPeerConnectionCallback(callback = peerConnectionCallback)

        // This is set before any later early return, so retries of the same callId stay rejected
        // at the duplicate check while setup runs; a failed setup clears it again.
        activeCallId = callId
        // Polling is launched before the call details are inserted, so its first read can fall
        // back to the 2000 ms interval.
        startFrequentPolling()
        EventLogger.initialize(builder.userId, builder.userId, true)

        callLogD("setUpWMSConnection")
        // The result is not checked, so a socket timeout or failure does not stop the incoming
        // call.
        setUpWMSConnection()

        localDataSource.insertCallDetail(
            callId = callId,
            callType = incomingCallData.callType,
            callState = AVCallState.INCOMING_RINGING,
            startTime = incomingCallData.startTime,
            longPollingTimeInterval = incomingCallData.reconnectPolicy.longPollingInterval,
            connectionTimeOut = incomingCallData.reconnectPolicy.connectionTimeout,
            reconnectionInterval = incomingCallData.reconnectPolicy.reconnectionInterval,
            networkStrength = NetworkStrength.AVERAGE
        )

        localDataSource.insertCallParticipantDetails(
            callId = callId,
            userId = incomingCallData.callerId,
            userName = incomingCallData.callerName,
            userDescription = incomingCallData.callerDescription,
            isMicMuted = false,
            micActionTime = builder.syncedServerTime(),
            isVideoSwitched = incomingCallData.callType == CallType.VIDEO,
            isVideoMuted = incomingCallData.callType != CallType.VIDEO,
            videoActionTime = builder.syncedServerTime(),
            isScreenSharing = false,
            screenShareActionTime = builder.syncedServerTime(),
            memberRole = MemberRole.CALLER,
            isMirrorVideo = false,
            isLocalUser = false
        )

        localDataSource.insertCallParticipantDetails(
            callId = callId,
            userId = incomingCallData.calleeId,
            userName = incomingCallData.calleeName,
            isMicMuted = false,
            micActionTime = builder.syncedServerTime(),
            isVideoSwitched = incomingCallData.callType == CallType.VIDEO,
            isVideoMuted = incomingCallData.callType != CallType.VIDEO,
            videoActionTime = builder.syncedServerTime(),
            isScreenSharing = false,
            screenShareActionTime = builder.syncedServerTime(),
            memberRole = MemberRole.CALLEE,
            isMirrorVideo = true,
            isLocalUser = true
        )

        // Its data supplies force TURN and, when the push carried no offer, the offer itself. Null
        // data turns force TURN off and leaves no fallback offer.
        val result = remoteDataSource.sendCallReceivedStatus(callId, builder.syncedServerTime())
        val callStatusResponseData = result.data

        val isForceTurnEnabled = callStatusResponseData?.forceTurn ?: false

        // This is set only after the received status is sent. Each failure return below clears
        // the session again.
        isCallSessionOngoing = true

        // Example: a push without an encrypted payload and a response with one gives true, and
        // neither gives false. A push with a payload gives true whatever the response holds.
        isE2EEForRemoteUserEnabled =
            if (incomingCallData.encryptedPayload.isNullOrBlank()) {
                !callStatusResponseData?.encryptedPayload.isNullOrBlank()
            } else {
                true
            }

        // When the push data carries no offer, it is taken from the call received response
        val isOfferMissingInCallData = incomingCallData.offerDescription.isNullOrBlank() &&
            incomingCallData.compressedOfferDescription.isNullOrBlank() &&
            incomingCallData.encryptedPayload.isNullOrBlank()

        // The session is cleared when neither the push nor the response has an offer in any of the
        // three forms.
        if (isOfferMissingInCallData &&
            callStatusResponseData?.offerDescription.isNullOrBlank() &&
            callStatusResponseData?.compressedOfferSdp.isNullOrBlank() &&
            callStatusResponseData?.encryptedPayload.isNullOrBlank()
        ) {
            clearSession(CallEndedReason.ERROR)
            return Result.customError(ErrorMessage.MISSED_OFFER_SDP_INCOMING_CALL)
        }

        // Missing config values default to false, and the forced reconnection threshold defaults
        // to 7000.
        val peerConnectionFeatureConfig = PeerConnectionFeatureConfig(
            isNewRtcConnectionFlowEnabled = builder.featureConfig?.isNewRtcConnectionFlowEnabled
                ?: false,
            isWebrtcZeroAudioLevelLoggingEnabled = builder.featureConfig?.isWebrtcZeroAudioLevelLoggingEnabled
                ?: false,
            isWebRTCFailForcedReconnectionEnabled = builder.featureConfig?.isWebRTCFailForcedReconnectionEnabled
                ?: false,
            webRTCFailForcedReconnectionThreshold = builder.featureConfig?.webRTCFailForcedReconnectionThreshold
                ?: 7000,
            isForceTurnEnabled = isForceTurnEnabled
        )

        peerConnection?.initialize(
            incomingCallData.credentials,
            peerConnectionFeatureConfig
        )

        // The offer is resolved from one of three sources. When the push had no offer, it comes
        // from the response. Otherwise, when either encrypted field of the push is blank, its
        // plain or compressed form is used. In the remaining case the push payload is decrypted
        // with the remote user stored above.
        val offerSdp =
            if (isOfferMissingInCallData) {
                // Null response data yields no offer, which then clears the session as a missing
                // offer.
                if (callStatusResponseData == null) {
                    null
                } else if (!callStatusResponseData.encryptedPayload.isNullOrBlank() &&
                    !callStatusResponseData.encryptedKeys.isNullOrBlank()
                ) {
                    callLogD("incoming call offer received encrypted from call received api response")
                    try {
                        val encryptedKeysJson = JSONObject(callStatusResponseData.encryptedKeys)
                        val encryptedKeys = mutableMapOf<String, String>()

                        encryptedKeysJson.keys().forEach { userId ->
                            encryptedKeys[userId] = encryptedKeysJson.optString(userId)
                        }

                        val e2eeHandler = e2EeHandler
                        if (e2eeHandler != null) {
                            // Offers from the response are decrypted against the caller id from
                            // the push. Offers from the push use the remote user read from the
                            // local store.
                            val decryptedSdp = e2eeHandler.decryptData(
                                callStatusResponseData.encryptedPayload,
                                incomingCallData.callerId,
                                callId,
                                encryptedKeys
                            )
                            callLogD("Offer SDP decrypted successfully")
                            val offerSdpJson = JSONObject(decryptedSdp)
                            JSONObject(offerSdpJson.getString("offer_description"))
                        } else {
                            callLogD("AVE2EEHandler not available for decryption")
                            null
                        }
                    } catch (e: Exception) {
                        // Decryption and JSON errors end the session with DECRYPTION_FAILED rather
                        // than as a missing offer.
                        callLogD("Failed to decrypt offer SDP: ${e.message}")
                        clearSession(CallEndedReason.ERROR)
                        return Result.customError(ErrorMessage.DECRYPTION_FAILED)
                    }
                } else {
                    callLogD("incoming call offer received regular from call received api response")
                    val offerDescription =
                        callStatusResponseData.offerDescription ?: callStatusResponseData.compressedOfferSdp?.let { SDPCompressor.decompress(it) }
                    if (offerDescription != null) JSONObject(offerDescription) else null
                }
            } else if (incomingCallData.encryptedPayload.isNullOrBlank() || incomingCallData.encryptedKeys.isNullOrBlank()) {
                // Reached when the push has an offer but its encrypted payload or keys are blank.
                // A payload without keys is then ignored, and the plain or compressed fields are
                // used.
                callLogD("incoming call offer received regular")
                val offerDescription =
                    incomingCallData.offerDescription ?: incomingCallData.compressedOfferDescription?.let { SDPCompressor.decompress(it) }
                if (offerDescription != null) JSONObject(offerDescription) else null
            } else {
                callLogD("incoming call offer received encrypted")
                try {
                    callLogD(
                        "incoming call offer received encrypted " +
                                "keys =  ${incomingCallData.encryptedKeys} and " +
                                "payload = ${incomingCallData.encryptedPayload}"
                    )

                    val encryptedKeysJson = JSONObject(incomingCallData.encryptedKeys)
                    val encryptedKeys = mutableMapOf<String, String>()

                    encryptedKeysJson.keys().forEach { userId ->
                        encryptedKeys[userId] = encryptedKeysJson.optString(userId)
                    }

                    // The caller was stored above with isLocalUser set to false, and that stored
                    // record is what this lookup reads.
                    val remoteUserId = localDataSource.getRemoteUser(callId)?.userId

                    // A missing handler also yields null here and so falls through to the run block
                    remoteUserId?.let {
                        val e2eeHandler = e2EeHandler
                        if (e2eeHandler == null) {
                            callLogD("AVE2EEHandler not available for decryption")
                            null
                        } else {

                            val decryptedSdp = e2eeHandler.decryptData(
                                incomingCallData.encryptedPayload,
                                remoteUserId,
                                callId,
                                encryptedKeys
                            )
                            callLogD("Offer SDP decrypted successfully")
                            val offerSdpJson = JSONObject(decryptedSdp)
                            JSONObject(offerSdpJson.getString("offer_description"))
                        }
                    } ?: run {
                        callLogD("remoteUserId not available for offer SDP decryption")
                        null
                    }
                } catch (e: Exception) {
                    callLogE("Failed to decrypt offer SDP: ${e.stackTraceToString()}")
                    clearSession(CallEndedReason.ERROR)
                    return Result.customError(ErrorMessage.DECRYPTION_FAILED)
                }
            }

        // When the push had offer data but decryption yielded null (no handler or no remote user),
        // the call fails as a missing offer.
        if (offerSdp != null) {
            callLogD("offerSdp is ${offerSdp}")
            peerConnection?.setIncomingCallOfferSdp(offerSdp.getString("sdp"))
        } else {
            clearSession(CallEndedReason.ERROR)
            return Result.customError(ErrorMessage.MISSED_OFFER_SDP_INCOMING_CALL)
        }

        // Every failure path above returns before this, so the remote support is stored only once
        // the offer has been handed over.
        this.remoteUserClientSupport = incomingCallData.callerClientSupport

        // Started last, after a successful offer, and cancelled by answerCall.
        callRingingTimerJob = repositoryCoroutine?.launch(Dispatchers.IO) {
            IncomingCallRingingTimeout(this@CallRepository)(this)
        }

        return Result.success(Unit)
    }

    /**
     * Starts an outgoing call. It checks input, network and busy state, prepares the scope,
     * monitoring, client support and peer connection, arms a 30-second initiating timer, connects
     * the socket, and asks the server to create the call. On success the call and both
     * participants are stored as CALLING, polling starts and the peer connection places the call.
     * On an e2ee_not_supported error the whole method runs again without E2EE.
     */
    override suspend fun initiateCall(
        connectionData: BasePeerConnectionModel?,
        calleeId: String,
        callType: CallType,
        forceTurn: Boolean?,
        fcmToken: String?,
        dialogId: String?,
        maxParticipants: Int?,
        e2eeKeys: Array<String>?
    ): Result<CallInitiationResponse> {
        callLogD(this, "initiateCall")
        // Validate input parameters
        val validationResult = ValidationUtil.validateMultiple(
            InitiatePeerConnectionValidation(connectionData),
            InitiateCalleeIdValidation(calleeId),
            InitiateCallTypeValidation(callType),
        )
        
        if (validationResult.isError) {
            return Result.error(validationResult.message ?: "Invalid input parameters")
        }

        if (!isInternetAvailable()) {
            return Result.customError(Result.ErrorMessage.NO_NETWORK)
        }

        // Unlike incomingCall, a busy session is rejected here without telling the server.
        if (isCallSessionOngoing) {
            return Result.customError(Result.ErrorMessage.ANOTHER_CALL_IN_PROGRESS)
        }

        ensureCoroutineScopeActive()

        startNetworkMonitoring()

        // Construct local user client support
        constructLocalUserClientSupport()

        this.peerConnection = connectionData
        connectionData?.setPeerConnectionCallback(peerConnectionCallback)

        // Launch call initiating timer with custom scope
        callInitiatingTimerJob?.cancel()
        // CALL_RECEIVED cancels this timer. If it fires first, clearSession ends the call with
        // INITIATING_TIMEOUT, but only once activeCallId has been stored; before that,
        // clearSession returns at once.
        callInitiatingTimerJob = repositoryCoroutine?.launch(Dispatchers.IO) {
            delay(30000L)
            callLogD(this, "call waiting/initiating timer expired")
            clearSession(CallEndedReason.INITIATING_TIMEOUT)
        }
        
        EventLogger.initialize(builder.userId, builder.userId, false)
        
        callLogD(this, "setUpWMSConnection")

        // Setup WMS connection
        setUpWMSConnection()

        // maxParticipants and e2eeKeys are sent only while E2EE is enabled in the config and has
        // not been turned off for this callee. Otherwise both are null.
        callLogD(this, "Call initiate API triggered")

        // Initiate AV call using inline validation
        val initiateAVCallToAndType = remoteDataSource.initiateAVCall(
            calleeId = calleeId,
            callTypeEntity = callType.value,
            localUserClientSupport = localUserClientSupport,
            forceTurn = forceTurn,
            fcmToken = fcmToken,
            dialogId = dialogId,
            maxParticipants = if (builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled) maxParticipants else null,
            e2eeKeys = if (builder.featureConfig?.isE2EEEnabled == true && isE2EEForRemoteUserEnabled) e2eeKeys else null
        )
        callLogD(this, "Calln initiated $initiateAVCallToAndType")
        when (initiateAVCallToAndType.status) {
            Result.Status.SUCCESS -> {
                // Without data, the partial setup is released and EMPTY_DATA is returned.
                // activeCallId and the busy flag are still unset at this point.
                val initiateCallResponse = initiateAVCallToAndType.data ?: return Result.customError<CallInitiationResponse>(Result.ErrorMessage.EMPTY_DATA).also { releaseFailedInitiation() }
                // Device conflict handling never throws, and its outcome does not stop the call.
                if (initiateCallResponse.isDeviceConflict()) {
                    callLogD(this, "Device conflict detected, handling E2EE session setup")
                    handleDeviceConflict(initiateCallResponse, calleeId)
                }
                // The busy flag and the active id are stored only now, after the server has
                // created the call.
                isCallSessionOngoing = true
                activeCallId = initiateCallResponse.callId

                val isForceTurnEnabled = initiateCallResponse.forceTurn == true

                // Insert call details in local DB
                localDataSource.insertCallDetail(
                    callId = initiateCallResponse.callId,
                    callType = callType,
                    callState = AVCallState.CALLING,
                    startTime = initiateCallResponse.startTime,
                    longPollingTimeInterval = initiateCallResponse.reconnectionPolicy.longPollingInterval,
                    connectionTimeOut = initiateCallResponse.reconnectionPolicy.connectionTimeout,
                    reconnectionInterval = initiateCallResponse.reconnectionPolicy.reconnectionInterval,
                    networkStrength = NetworkStrength.AVERAGE
                )

                // Insert caller participant details
                localDataSource.insertCallParticipantDetails(
                    initiateCallResponse.callId,
                    userId = initiateCallResponse.callerId,
                    userName = initiateCallResponse.callerName,
                    userDescription = initiateCallResponse.callerMailid,
                    isMicMuted = false,
                    micActionTime = builder.syncedServerTime(),
                    isVideoMuted = if (callType == CallType.VIDEO) false else true,
                    isVideoSwitched = callType == CallType.VIDEO,
                    videoActionTime = builder.syncedServerTime(),
                    isScreenSharing = false,
                    screenShareActionTime = builder.syncedServerTime(),
                    memberRole = MemberRole.CALLER,
                    isLocalUser = true,
                    isMirrorVideo = true,
                )

                // Insert callee participant details
                localDataSource.insertCallParticipantDetails(
                    initiateCallResponse.callId,
                    userId = initiateCallResponse.calleeId,
                    userName = initiateCallResponse.calleeName,
                    userDescription = initiateCallResponse.calleeMailid,
                    isMicMuted = false,
                    micActionTime = builder.syncedServerTime(),
                    isVideoMuted = if (callType == CallType.VIDEO) false else true,
                    isVideoSwitched = callType == CallType.VIDEO,
                    videoActionTime = builder.syncedServerTime(),
                    isScreenSharing = false,
                    screenShareActionTime = builder.syncedServerTime(),
                    memberRole = MemberRole.CALLEE,
                    isLocalUser = false,
                    isMirrorVideo = false,
                )

                // Polling starts after the details have been inserted, so it reads the call's own
                // interval.
                startFrequentPolling()
                this.peerConnection?.run {
                    val gson = Gson()
                    // The credentials entry under the local user's id is turned into a JSONObject
                    // through Gson and used to initialise the peer connection.
                    val remoteClientSupport = initiateCallResponse.credentials.getAsJsonObject(builder.userId)
                    val result = gson.toJson(remoteClientSupport)
                    val remoteClientSupportInfo = JSONObject(result)
                    val isNewRTCConnectionEnabled = builder.featureConfig?.isNewRtcConnectionFlowEnabled == true
                    val featureConfig = PeerConnectionFeatureConfig(
                        isNewRtcConnectionFlowEnabled = isNewRTCConnectionEnabled,
                        isWebrtcZeroAudioLevelLoggingEnabled = builder.featureConfig?.isWebrtcZeroAudioLevelLoggingEnabled == true,
                        isWebRTCFailForcedReconnectionEnabled = builder.featureConfig?.isWebRTCFailForcedReconnectionEnabled == true,
                        webRTCFailForcedReconnectionThreshold = builder.featureConfig?.webRTCFailForcedReconnectionThreshold ?: 7000L,
                        isForceTurnEnabled = isForceTurnEnabled
                    )
                    initialize(remoteClientSupportInfo, featureConfig)
                }
                this.peerConnection?.makeCall(
                    callType,
                    initiateCallResponse.callId,
                    builder.userId,
                )

                return Result.success(
                    data = CallInitiationResponse(
                        callId = initiateCallResponse.callId,
                        callerTuneData = initiateCallResponse.callerTune
                    )
                )

            }
            Result.Status.ERROR -> {
                try {
                    // The error message is parsed as JSON to find a code. A message that is not
                    // JSON leaves the code null, and the method falls through to the error return.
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
                    if (errorCode == "e2ee_not_supported") {
                        callLogD(this, "End-to-end encryption is not supported, trying normal flow")
                        // The retry rebuilds the client support without E2EE and sends no
                        // maxParticipants or keys. It runs the whole setup again, including a new
                        // initiating timer and socket setup. The flag stays false until the
                        // session is reset.
                        isE2EEForRemoteUserEnabled = false
                        return initiateCall(connectionData, calleeId, callType, forceTurn, fcmToken, dialogId, maxParticipants, e2eeKeys)
                    }
                } catch (e: Exception) {
                    callLogD(this, "Error Message for initiate call $e}")
                }
                // Any other error releases the partial setup and returns the raw message.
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

    override fun isCallSessionActive(): Boolean {
        return isCallSessionOngoing
    }

    internal fun isInternetAvailable(): Boolean {
        return networkStateProvider.isNetworkAvailable()
    }

    /**
     * Entry point for signaling pushed from outside. Messages that fail validation are logged and
     * dropped before the duplicate check.
     */
    @Throws(JSONException::class)
    override fun onCallSignallingMessageReceived(message: JSONObject) {
        val result = ValidationUtil.validateSignalingMessage(message)
        if (result.isError) {
            callLogD("Invalid signaling message: ${result.message}")
            return
        }
        processCallSignalingMessage(message)
    }

    /**
     * Synchronized, so the duplicate check and the id insert happen as one step when socket and
     * polling deliver the same msguid. A missing ACTION, message or msguid throws JSONException
     * here. Handling is launched on IO, so messages can be handled concurrently and out of arrival
     * order. While the scope is null nothing is handled, though the id may already have been
     * recorded.
     */
    @Synchronized
    @Throws(JSONException::class)
    internal fun processCallSignalingMessage(messageJSON: JSONObject) {
        val action = messageJSON.getString("ACTION")
        val message = messageJSON.getJSONObject("message")
        val messageUid = messageJSON.getString("msguid")
        callLogD("processWMSMessage $action messageUID is $messageUid and wmsMessageIdList is $wmsMessageIdList")
        // Skip messages that were already handled
        if (wmsMessageIdList.contains(messageUid)) {
            return
        }
        if (checkToAddWmsMessageId(action, message)) {
            wmsMessageIdList.add(messageUid)
        }
        repositoryCoroutine?.launch(Dispatchers.IO) {
            processCallSignalingMessage(action, message, this)
        }
    }

    fun recheckNetworkState() {
        networkStateProvider.recheckNetworkState()
    }

    override fun setDirectCallCallback(directCallCallback: DirectCallCallback) {
        this.directCallCallback = directCallCallback
    }

    /**
     * Checks the id, the active call, the session flag, any current sharing and the capture
     * intent, then creates the screen track and renegotiates. The local user is marked as sharing
     * only after renegotiation succeeds.
     */
    override suspend fun startScreenShare(callId: String, screenCaptureIntent: Intent?): Result<Unit> {
        callLogD("startScreenShare called for callId: $callId")

        // Validate input
        ValidationUtil.validateCallId(callId).let {
            if (it.isError) return Result.error(it.message ?: "Invalid call ID")
        }

        // Call state validation
        if (callId != activeCallId) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }

        if(!isCallSessionOngoing) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }

        // Sharing by any participant, the remote user included, blocks a new local share.
        if (isScreenSharingActive(callId)) {
            callLogD("Screen sharing is already active")
            return Result.error("Screen sharing is already active")
        }

        if (screenCaptureIntent == null) {
            callLogE("MediaProjection data not available. Permission may not have been granted.")
            return Result.error("Screen capture permission not granted")
        }

        try {
            // Get peer connection
            var peerConnection = peerConnection
            if (peerConnection == null) {
                callLogE("PeerConnectionModel not available")
                return Result.error("Call connection not available")
            }

            // Create screen share track
            peerConnection.createScreenShareTrack(screenCaptureIntent).let { success ->
                if (!success) {
                    callLogE("Failed to create screen share track")
                    return Result.error("Failed to create screen share track")
                }
                callLogD("Screen share track created successfully")
            }

            // Manually trigger renegotiation to add the screen share track
            callLogD("Triggering SDP renegotiation for screen sharing")
            // If renegotiation throws, the new track is stopped and the exception is passed on to
            // the catches below, which turn it into an error result.
            try {
                peerConnection.renegotiate(false, true)
            } catch (e: Exception) {
                peerConnection.stopScreenShare()
                throw e
            }

            // Update user screen share status in database
            val currentTime = builder.syncedServerTime()
            localDataSource.updateScreenShareStatus(callId, builder.userId, true, currentTime)
            callLogD("Updated local user screen share status: userId=${builder.userId}, isScreenSharing=true, time=$currentTime")

            callLogD("Screen sharing started successfully")
            return Result.success(Unit)

        } catch (e: SecurityException) {
            callLogE("Screen sharing failed due to security exception: ${e.message}")
            return Result.error("Screen capture permission denied: ${e.message}")
        } catch (e: IllegalStateException) {
            callLogE("Screen sharing failed due to invalid state: ${e.message}")
            return Result.error("Invalid call state for screen sharing: ${e.message}")
        } catch (e: Exception) {
            callLogE("Failed to start screen share: ${e.message}")
            return Result.error("Failed to start screen share: ${e.message}")
        }
    }

    /**
     * Unlike startScreenShare, this does not check the session flag, and it needs the concrete
     * PeerConnectionModel; any other model type returns an error. The stored status is set to not
     * sharing on success and again after any exception.
     */
    override suspend fun stopScreenShare(callId: String): Result<Unit> {
        callLogD("stopScreenShare called for callId: $callId")

        // Validate input
        ValidationUtil.validateCallId(callId).let {
            if (it.isError) return Result.error(it.message ?: "Invalid call ID")
        }

        // Call state validation
        if (callId != activeCallId) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }

        // Like the start check, this looks at all participants, so a remote share alone lets the
        // stop go ahead.
        if (!isScreenSharingActive(callId)) {
            callLogD("Screen sharing is not currently active")
            return Result.error("Screen sharing is not active")
        }

        try {
            // Get peer connection
            val peerConnection = peerConnection as? PeerConnectionModel
            if (peerConnection == null) {
                callLogE("PeerConnectionModel not available")
                return Result.error("Call connection not available")
            }

            // Stop the screen share track
            val stopped = peerConnection.stopScreenShare()
            if (!stopped) {
                callLogD("Failed to stop screen share track, but continuing with cleanup")
                // Continue with cleanup even if track stopping failed
            }

            // Manually trigger renegotiation to remove the screen share track
            callLogD("Triggering SDP renegotiation to remove screen sharing")
            peerConnection.renegotiate(false, false)

            // Update user screen share status in database
            val currentTime = builder.syncedServerTime()
            localDataSource.updateScreenShareStatus(callId, builder.userId, false, currentTime)
            callLogD("Updated local user screen share status: userId=${builder.userId}, isScreenSharing=false, time=$currentTime")

            callLogD("Screen sharing stopped successfully")
            return Result.success(Unit)

        } catch (e: Exception) {
            callLogE("Failed to stop screen share: ${e.message}")
            // Even if there's an error, try to clean up state in database
            try {
                val currentTime = builder.syncedServerTime()
                localDataSource.updateScreenShareStatus(callId, builder.userId, false, currentTime)
            } catch (updateException: Exception) {
                callLogE("Failed to update screen share status in database: ${updateException.message}")
            }
            return Result.error("Failed to stop screen share: ${e.message}")
        }
    }

    /**
     * The switch result is handed to onCameraSwitchDone on IO, together with the launched
     * coroutine's scope, and nothing is handed on while the scope is null. Errors are only logged.
     */
    override fun switchBetweenFrontAndBackCamera() {
        peerConnection?.switchBetweenFrontAndBackCamera(object :
            CameraVideoCapturer.CameraSwitchHandler {

            override fun onCameraSwitchDone(cameraSwitched: Boolean) {
                repositoryCoroutine?.launch(Dispatchers.IO) {
                    onCameraSwitchDone(this, cameraSwitched)
                }
            }

            override fun onCameraSwitchError(errorMessage: String) {
                callLogD("Camera switch error: $errorMessage")
            }
        })
    }

    /**
     * Toggles the local camera in a background coroutine, stores the new value, and sends it to
     * the server. If the server returns ERROR, the stored value goes back to the previous mute
     * state, or to false when no user record existed.
     */
    override fun updateCamState(callId: String) {
        val validationResult = ValidationUtil.validateCallId(callId)
        if (validationResult.isError) {
            callLogD("Cannot update cam state: ${validationResult.message}")
            return
        }
        repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
                val now = builder.syncedServerTime().toLong()
                val user = localDataSource.getUserDetails(callId, builder.userId)
                // Example: isVideoMuted true gives false, and false gives true. With no stored
                // user the value is false. When video was never switched on, the branch below
                // forces false after starting a renegotiation.
                var newValue: Boolean = user?.isVideoMuted?.not() ?: false
                if (user != null && !user.isVideoSwitched) {
                    // Video is not switched on yet: renegotiate and keep the camera muted for now
                    peerConnection?.renegotiate(true, false)
                    newValue = false
                }
                localDataSource.updateVideoMuteStatus(callId, builder.userId, newValue, now)
                val result = remoteDataSource.camUpdate(callId, newValue, now)
                if (result.status == Result.Status.ERROR) {
                    callLogD("Failed to update cam state remotely: ${result.message}")
                    // Roll back the local state when the server rejects the change
                    localDataSource.updateVideoMuteStatus(callId, builder.userId, user?.isVideoMuted ?: false, now)
                }
            } catch (e: Exception) {
                callLogD("Exception in updateCamState: ${e.message}")
            }
        }
    }

    /**
     * Flips the local mic flag, stores it, applies it on the main thread, and then tells the
     * server. If the server returns ERROR, both the stored and the applied state go back. A
     * missing user record counts as unmuted, so the first toggle mutes.
     */
    override fun updateMicState(callId: String) {
        val validationResult = ValidationUtil.validateCallId(callId)
        if (validationResult.isError) {
            callLogD("Cannot update mic state: ${validationResult.message}")
            return
        }
        repositoryCoroutine?.launch(Dispatchers.IO) {
            try {
                val now = builder.syncedServerTime().toLong()
                val user = localDataSource.getUserDetails(callId, builder.userId)
                val currentMicState = user?.isMicMuted == true
                val newMicState = !currentMicState
                localDataSource.updateMicMuteStatus(callId, builder.userId, newMicState, now)
                withContext(Dispatchers.Main) {
                    applyMicState(newMicState)
                }

                val result = remoteDataSource.micUpdate(callId, newMicState, now)
                if (result.status == Result.Status.ERROR) {
                    callLogD("Failed to update mic state remotely: ${result.message}")
                    // Roll back the local state when the server rejects the change
                    localDataSource.updateMicMuteStatus(
                        callId,
                        builder.userId,
                        currentMicState,
                        now
                    )
                    withContext(Dispatchers.Main) {
                        applyMicState(currentMicState)
                    }
                }
            } catch (e: Exception) {
                callLogD("Exception in updateMicState: ${e.message}")
            }
        }
    }

    companion object {
        /**
         * One repository per user id. Hashtable synchronises each single access.
         */
        private var instances = Hashtable<String, CallRepository>()
        /**
         * Throws IllegalStateException when no repository has been built for that user.
         */
        fun instance(userId: String): CallRepository {
            return instances[userId] ?: error("CallRepository not initialized for user $userId")
        }
    }

    /**
     * Holds settings the repository reads while running. The repository keeps this builder, so
     * later changes to syncedServerTime or featureConfig are seen by it, while e2EeHandler is
     * copied only once, at construction.
     */
    class Builder(
        val userId: String,
        val pexCredentials: suspend () -> PexCredential,
        val wmsDomain: String,
        val wmsSubDomain: String,
    ) {
        var e2EeHandler: E2EEHandler? = null
        var customAuthHeaders: HashMap<String, String>? = null
        /**
         * Defaults to the device clock. setServerTime replaces it, and the result feeds every
         * action time and the age check on incoming calls.
         */
        var syncedServerTime: () -> Long = { System.currentTimeMillis() }
        var featureConfig: FeatureConfig? = null

        fun build(
            remoteDataSource: BaseCallRemoteDataSource,
            localDataSource: BaseCallLocalDataSource,
            webSocketConnectionDataSource: BaseWebSocketConnectionDataSource,
            networkStateProvider: NetworkStateProvider,
            logFileDir: File,
        ): CallRepository {
            val repository = CallRepository(
                remoteDataSource,
                localDataSource,
                webSocketConnectionDataSource,
                networkStateProvider,
                logFileDir,
                this
            )
            // Registration happens on every build and replaces any earlier repository for the same
            // user.
            instances[userId] = repository
            return repository
        }

        fun setAVE2EEHandler(handler: E2EEHandler) {
            e2EeHandler = handler
        }

        fun setCustomAuthHeadersForAPICalls(customAuthHeaders: HashMap<String, String>?) {
            this.customAuthHeaders = customAuthHeaders
        }

        fun setFeatureConfiguration(config: FeatureConfig) {
            featureConfig = config
        }

        fun setServerTime(time: () -> Long) {
            this.syncedServerTime = time
        }
    }
}

/**
 * Handles one signaling action for the active call. The repositoryCoroutine parameter is the
 * coroutine running this handler and is used for logging, while this.repositoryCoroutine is the
 * repository scope in which new timers start. Messages for another call id, or arriving while no
 * call is active, are ignored by each branch that changes state, and an unknown action does
 * nothing.
 */
internal suspend fun CallRepository.processCallSignalingMessage(
    action: String,
    messageData: JSONObject,
    repositoryCoroutine: CoroutineScope
) {
    when(action){
        CallMessageAction.CALL_RECEIVED.value -> {
            callLogD(repositoryCoroutine,"CS onCallReceived")
            val activeId = activeCallId ?: return
            var callDetails = localDataSource.getCallDetails(activeId)
            val callId = messageData.getString("call_id")
            if (callId != activeId ){
                return
            }
            // Only an outgoing call that is still CALLING moves to RINGING. A repeated
            // CALL_RECEIVED after that changes nothing.
            if (callDetails?.callState == AVCallState.CALLING){
                callInitiatingTimerJob?.cancel()
                callInitiatingTimerJob = null
                callOngoingTimerJob?.cancel()
                // The ringing wait runs on Default in the repository scope rather than in this
                // handler's coroutine, so it outlives this handler.
                callOngoingTimerJob = this.repositoryCoroutine?.launch(Dispatchers.Default) {
                    awaitRingingTimeout(this@processCallSignalingMessage)
                }
                localDataSource.updateCallState(activeId, AVCallState.RINGING)

            }
            return
        }

        CallMessageAction.CALL_ANSWERED.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallAnswered")
                var callDetails = localDataSource.getCallDetails(callId)

                // In RINGING this is the outgoing call being answered. In INCOMING_RINGING the
                // session ends with ANSWERED_ELSEWHERE. Any other state ignores the message.
                if(callDetails?.callState == AVCallState.RINGING ){
                    callRingingTimerJob?.cancel()
                    callRingingTimerJob = null
                    callOngoingTimerJob?.cancel()
                    callOngoingTimerJob = null
                    callConnectingTimerJob?.cancel()
                    callConnectingTimerJob = null
                    callConnectingTimerJob = this.repositoryCoroutine?.launch(Dispatchers.Default) {
                        awaitOutgoingConnectingTimeout(this@processCallSignalingMessage)
                    }

                    // When client_support is missing from the message, the previous value is kept.
                    if (messageData.has("client_support")){
                        remoteUserClientSupport = Gson().fromJson(
                            messageData.getString("client_support"),
                            ClientSupport::class.java
                        ) as ClientSupport?
                    }
                    localDataSource.updateCallState(callId, AVCallState.CONNECTING)
                    // The acknowledgement is sent before the answer SDP is read, so it goes out
                    // even when decryption fails and no answer is applied.
                    remoteDataSource.sendAnswerAcknowledgement(callId, builder.syncedServerTime.invoke())

                    decryptAnswerSdp(repositoryCoroutine, messageData, callId )?.let { answerSdpJson ->
                        peerConnection?.onCallAnswered(answerSdpJson.getString("sdp"))
                    }
                }else if(callDetails?.callState == AVCallState.INCOMING_RINGING ){
                    callLogD(
                        repositoryCoroutine,
                        "onCallAnsweredin OtherClient"
                    )
                    clearSession(CallEndedReason.ANSWERED_ELSEWHERE)
                    return
                }

            }
            return
        }

        CallMessageAction.CALL_DECLINED.value -> {
            val callId = activeCallId ?: return

            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallDeclined")
                // DECLINED is stored first, so endCall falls to its default branch and sends a
                // plain end request before clearing the session.
                localDataSource.updateCallState(callId, AVCallState.DECLINED)
                endCall(activeCallId, CallEndedReason.DECLINED)
            }
            return
        }

        CallMessageAction.CALL_END.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallEnd")
                localDataSource.updateCallState(callId, AVCallState.ENDED)
                clearSession(CallEndedReason.REMOTE_ENDED)
            }
            return
        }

        CallMessageAction.ICE_CANDIDATE.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"onIceCandidate")
                handleIceCandidates(repositoryCoroutine, messageData, callId )
            }
            return
        }

        // Missed and cancelled calls are handled alike: both store CANCELLED and end with the
        // CANCELLED reason.
        CallMessageAction.CALL_MISSED.value,
        CallMessageAction.CALL_CANCELED.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallCanceled")
                localDataSource.updateCallState(callId, AVCallState.CANCELLED)
                clearSession(CallEndedReason.CANCELLED)
            }
            return
        }

        CallMessageAction.CALL_MISSED_ON_BUSY.value -> {
            val callId = activeCallId ?: return
            if ( messageData.getString("call_id") == callId ){
                callLogD(repositoryCoroutine,"CS onCallMissedOnBusy")
                localDataSource.updateCallState(callId, AVCallState.MISSED_ON_BUSY)
                clearSession(CallEndedReason.MISSED_ON_BUSY)
            }
            return
        }

        CallMessageAction.MEDIA_SETTING.value -> {
            callLogD(repositoryCoroutine,"CS onMediaSetting $messageData")
            if (messageData.has("call_id")) {
                val callId = messageData.getString("call_id")
                if (callId != activeCallId || activeCallId == null) return
                val userId = localDataSource.getRemoteUser(callId)?.userId ?: return
                // Only the first media setting present in the message is applied
                if (messageData.has("mic")) {
                    // action_time is required; without it getLong throws and the setting is not
                    // stored. Values are matched by substring, so mic and camera count as muted
                    // when they contain off, and screen counts as sharing when it contains on.
                    val actionTime = messageData.getLong("action_time")
                    val micSettings = messageData.getString("mic")
                    localDataSource.updateMicMuteStatus(
                        callId,
                        userId,
                        isMicMuted = micSettings.contains("off"),
                        micActionTime = actionTime
                    )
                } else if (messageData.has("camera")) {
                    val actionTime = messageData.getLong("action_time")
                    val cameraSettings = messageData.getString("camera")
                    localDataSource.updateVideoMuteStatus(
                        callId,
                        userId,
                        isVideoMuted = cameraSettings.contains("off"),
                        videoActionTime = actionTime
                    )
                } else if (messageData.has("screen")) {
                    val actionTime = messageData.getLong("action_time")
                    val screenShareSettings = messageData.getString("screen")
                    localDataSource.updateScreenShareStatus(
                        callId,
                        userId,
                        isScreenSharing = screenShareSettings.contains("on"),
                        screenShareActionTime = actionTime
                    )
                }
            }
        }

        CallMessageAction.CALL_CONNECTED.value -> {
            if (messageData.has("call_id")) {
                val callId = messageData.getString("call_id")
                if (callId != activeCallId || activeCallId == null) return
                var callDetails = localDataSource.getCallDetails(callId)
                // CALL_CONNECTED matters only while the call is still ringing here. In any other
                // state it is ignored.
                if (callDetails?.callState == AVCallState.INCOMING_RINGING) {
                    callLogD(
                        repositoryCoroutine,
                        "Call connected in different client"
                    )
                    clearSession(CallEndedReason.ANSWERED_ELSEWHERE)
                }
            }
        }

        CallMessageAction.RENEGOTIATE.value -> {
            if (messageData.has("call_id") && messageData.getString("call_id") == activeCallId && activeCallId != null) {
                // A remote RENEGOTIATE makes the local side renegotiate with both flags false.
                peerConnection?.renegotiate(false, false)
            }
        }

        CallMessageAction.CALL_REQUESTED.value -> {
            callLogD(repositoryCoroutine,"CS onCallRequested")
        }

        CallMessageAction.OFFER_SDP.value -> {
            callLogD(repositoryCoroutine,"CS onOfferSdp $messageData")
            if (messageData.has("call_id")) {
                // The call id and state checks happen inside onOfferSDPReceived.
                onOfferSDPReceived(messageData)
            }
        }

        CallMessageAction.ANSWER_SDP.value -> {
            callLogD(repositoryCoroutine,"CS on answer sdp $messageData")
            if (messageData.has("call_id")) {
                val callId = activeCallId ?: return
                // get returns the raw value, so only a string call_id equal to the active id is
                // handled.
                if ( messageData.get("call_id") == callId ){
                    handleAnswerSdp(repositoryCoroutine, messageData, callId)
                }
            }
        }

    }
}

/**
 * Reads the answer SDP from the message, either plain, compressed or end-to-end encrypted.
 * Returns null when an encrypted SDP cannot be decrypted.
 */
private suspend fun CallRepository.decryptAnswerSdp(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
): JSONObject? {
    // Without both encrypted fields, the compressed form takes priority over answer_description. A
    // message with neither, or with bad JSON, throws here instead of returning null, and the
    // exception propagates to the caller.
    if (!messageData.has("enc_payload") || !messageData.has("enc_keys")) {
        return if (messageData.has("compressed_answer_sdp")) {
            JSONObject(SDPCompressor.decompress(messageData.getString("compressed_answer_sdp")))
        } else {
            JSONObject(messageData.getString("answer_description"))
        }
    }
    return try {
        val encKeysJson = JSONObject(messageData.getString("enc_keys"))
        // Each key of enc_keys maps to its string value, the same shape as the maps built in
        // CallRepository.
        val encKeys = encKeysJson.keys().asSequence().associateWith { encKeysJson.optString(it) }
        // Decryption uses the stored remote user. A missing user or handler gives null, as does
        // any exception below.
        localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
            val handler = e2EeHandler
            if (handler == null) {
                callLogD(repositoryCoroutine, "AVE2EEHandler not available for decryption")
                null
            } else {
                val decryptedSdp = handler.decryptData(
                    messageData.getString("enc_payload"),
                    remoteUserId,
                    callId,
                    encKeys
                )
                callLogD(repositoryCoroutine, "Answer SDP decrypted successfully")
                JSONObject(JSONObject(decryptedSdp).getString("answer_description"))
            }
        } ?: run {
            callLogD(repositoryCoroutine, "remoteUserId not available for answer SDP decryption")
            null
        }
    } catch (e: Exception) {
        callLogD(repositoryCoroutine, "Failed to decrypt answer SDP: ${e.message}")
        null
    }
}

/**
 * Reads the candidate list, decrypting it when both encrypted fields are present, and passes each
 * candidate to the peer connection with the message's reconnection id, or 0 when it has none. A
 * decryption problem yields an empty list, so nothing is added and this message schedules no
 * initial reconnection.
 */
private suspend fun CallRepository.handleIceCandidates(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
) {
    val callDetails = localDataSource.getCallDetails(callId)
    val userDetails = localDataSource.getUserDetails(callId, builder.userId)
    // The plain path throws when ice_candidates is missing or is not a JSON array. Only the
    // encrypted path falls back to an empty list.
    val iceCandidates = if (!messageData.has("enc_payload") || !messageData.has("enc_keys")) {
        JSONArray(messageData.getString("ice_candidates"))
    } else {
        try {
            val encKeysJson = JSONObject(messageData.getString("enc_keys"))
            val encKeys = encKeysJson.keys().asSequence().associateWith { encKeysJson.optString(it) }
            val remoteUserId = localDataSource.getRemoteUser(callId)?.userId
            val handler = e2EeHandler
            if (handler == null) {
                callLogD(repositoryCoroutine, "AVE2EEHandler not available for ICE candidates decryption")
                JSONArray()
            } else if (remoteUserId == null) {
                callLogD(repositoryCoroutine, "remoteUserId not available for ICE candidates decryption")
                JSONArray()
            } else {
                val decryptedCandidates = handler.decryptData(
                    messageData.getString("enc_payload"),
                    remoteUserId,
                    callId,
                    encKeys
                )
                callLogD(repositoryCoroutine, "ICE candidates decrypted successfully")
                JSONArray(JSONObject(decryptedCandidates).getString("ice_candidates"))
            }
        } catch (e: Exception) {
            callLogD(repositoryCoroutine, "Failed to decrypt ICE candidates: ${e.message}")
            JSONArray()
        }
    }

    val reconnectionId = if (messageData.has("reconnection_id")) messageData.getInt("reconnection_id") else 0
    for (index in 0 until iceCandidates.length()) {
        val candidateJson = iceCandidates.getJSONObject(index)
        val candidate = IceCandidate(
            candidateJson.getString("sdpMid"),
            candidateJson.getInt("sdpMLineIndex"),
            candidateJson.getString("candidate")
        )
        // The caller schedules a single initial reconnection attempt when the remote client supports it
        if (userDetails?.memberRole == MemberRole.CALLER
            && !initialReconnectionAttempted
            && callDetails?.connectedTime == null
        ) {
            // The flag is set even when the remote client does not support initial reconnection,
            // so later candidates in this session skip the whole check.
            initialReconnectionAttempted = true
            if (remoteUserClientSupport?.initialReconnection == true) {
                // The delay is 8000 ms when the average CDN round trip is 800 ms or more. Otherwise
                // it is the call's connection timeout, or 5000 ms when none is stored.
                val delayPeriod = if (cdnRttArr.average().toLong() >= 800L) {
                    // An empty cdnRttArr averages to NaN, whose toLong is 0, so the connection
                    // timeout is used. Samples of 700 and 1000 average 850, which gives 8000.
                    8000L
                } else {
                    callDetails?.connectionTimeOut ?: 5000L
                }
                // cancelAndJoin waits for an earlier timer to finish cancelling before the new one
                // is stored.
                initialReconnectTimerJob?.cancelAndJoin()
                callLogD(repositoryCoroutine, "initialReconnectTimerJob scheduled with delay period $delayPeriod")
                // callDetails is the snapshot read at the start of this method, while the call had
                // no connected time yet.
                initialReconnectTimerJob = this.repositoryCoroutine?.launch(Dispatchers.Default) {
                    runInitialReconnectTimer(this@handleIceCandidates, delayPeriod, callDetails)
                }
            }
        }
        val featureConfig = builder.featureConfig
        // With forced TURN only relay candidates are used
        if (featureConfig != null && featureConfig.isClientLevelForceTurnEnabled) {
            // The check is a substring match on the candidate line, so with forced TURN any
            // candidate not containing relay is dropped.
            if (candidateJson.getString("candidate").contains("relay")) {
                peerConnection?.onIceCandidateReceived(candidate, reconnectionId)
            }
        } else {
            peerConnection?.onIceCandidateReceived(candidate, reconnectionId)
        }
    }
}

/**
 * Ignores answers while the call is still ringing here or is idle. It updates the remote
 * screen-share state from tracks_media_id, then applies the answer SDP. A reconnection answer
 * needs connection_state reconnection plus a reconnection_id; renegotiate and all other answers go
 * to onAnswerSDPReceived.
 */
private suspend fun CallRepository.handleAnswerSdp(
    repositoryCoroutine: CoroutineScope,
    messageData: JSONObject,
    callId: String
) {
    val callDetails = localDataSource.getCallDetails(callId)
    if (callDetails?.callState == AVCallState.INCOMING_RINGING || callDetails?.callState == AVCallState.IDLE) {
        return
    }
    if (messageData.has("tracks_media_id")) {
        val tracksMediaId = messageData.getJSONObject("tracks_media_id")
        if (!tracksMediaId.has("screen")) {
            // Without a screen track, the remote stream id is cleared and the remote user is
            // marked as not sharing, with the synced time as the action time.
            peerConnection?.updateRemoteScreenStreamId("")
            localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
                val actionTime = builder.syncedServerTime.invoke()
                localDataSource.updateScreenShareStatus(callId, remoteUserId, false, actionTime)
                callLogD(
                    repositoryCoroutine,
                    "Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=false, time=$actionTime"
                )
            }
        } else {
            peerConnection?.updateRemoteScreenStreamId(tracksMediaId.getString("screen"))
            callLogD(
                repositoryCoroutine,
                "Screen share track detected in offer SDP: ${tracksMediaId.getString("screen")}"
            )
            localDataSource.getRemoteUser(callId)?.userId?.let { remoteUserId ->
                val actionTime = builder.syncedServerTime.invoke()
                localDataSource.updateScreenShareStatus(callId, remoteUserId, true, actionTime)
                callLogD(
                    repositoryCoroutine,
                    "Updated remote user screen share status: userId=$remoteUserId, isScreenSharing=true, time=$actionTime"
                )
            }
        }
    }

    val answerSdpJson = decryptAnswerSdp(repositoryCoroutine, messageData, callId)
    if (answerSdpJson != null) {
        if (messageData.has("connection_state")) {
            // A reconnection state without reconnection_id is handled as an ordinary answer.
            if (messageData.getString("connection_state") == "reconnection" && messageData.has("reconnection_id")) {
                val reconnectionId = messageData.getInt("reconnection_id")
                callLogD(repositoryCoroutine, "CSM connection_state reconnection")
                peerConnection?.onReconnectionAnswerSdpReceived(reconnectionId, answerSdpJson.getString("sdp"))
                return
            }
            if (messageData.getString("connection_state") == "renegotiate") {
                peerConnection?.onAnswerSDPReceived(answerSdpJson.getString("sdp"))
                return
            }
        }
        peerConnection?.onAnswerSDPReceived(answerSdpJson.getString("sdp"))
    } else {
        // An answer that could not be decrypted is only logged, and nothing is applied to the peer
        // connection.
        callLogD(repositoryCoroutine, "answerSdpJson is null")
    }
}
