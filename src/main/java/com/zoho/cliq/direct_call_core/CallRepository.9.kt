/*
 * Handles incoming call-signalling JSON and starts or stops local screen sharing for a single
 * user's call. Signalling messages are validated, checked for duplicates by their "msguid" against
 * wmsMessageIdList, and then handed to processSignalingAction on an IO coroutine in
 * repositoryCoroutine. The screen-share methods check the given call id against activeCallId and
 * isCallSessionOngoing, drive the peerConnection track and SDP renegotiation, and then record the
 * new sharing flag in localDataSource with builder.syncedServerTime(). The activeCallId,
 * isCallSessionOngoing and peerConnection fields are shared across these paths.
 */
package com.zoho.cliq.direct_call_core

import android.content.Intent
import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.loggers.callLogE
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

/**
 * Per-user instances are fetched through instance(userId). The builder supplies the context, local
 * data source, userId and server-time source used throughout.
 */
class CallRepository internal constructor(
    internal val builder: Builder
) : BaseCallRepository {

    private val networkStateProvider: NetworkStateProvider = NetworkStateProvider(builder.context)
    private var peerConnection: BasePeerConnectionModel? = null
    private val localDataSource: BaseCallLocalDataSource = builder.localDataSource
    /**
     * Holds ids of handled signalling messages. An id is recorded only when checkToAddWmsMessageId
     * accepts the action, so a redelivered message that was not recorded is processed again.
     */
    private val wmsMessageIdList = ArrayList<String>()
    private var repositoryCoroutine: CoroutineScope? = null
    private var directCallCallback: DirectCallCallback? = null
    private var isCallSessionOngoing: Boolean = false

    /**
     * The screen-share methods compare against this value, so while it is null every call id gives
     * CALL_NOT_FOUND.
     */
    private var activeCallId: String? = null

    companion object {
        /**
         * Throws IllegalStateException instead of returning null when no repository is registered
         * for userId.
         */
        fun instance(userId: String): CallRepository {
            return instances[userId]
                ?: throw IllegalStateException("CallRepository not initialized for user $userId")
        }
    }

    override fun isCallSessionActive(): Boolean {
        return isCallSessionOngoing
    }

    internal fun isInternetAvailable(): Boolean {
        return networkStateProvider.isNetworkAvailable()
    }

    @Throws(JSONException::class)
    override fun onCallSignallingMessageReceived(message: JSONObject) {
        // Messages that fail validation are logged and dropped; the caller gets no error.
        val result = ValidationUtil.validateSignalingMessage(message)
        if (result.isError) {
            callLogD("Invalid signaling message: ${result.message}")
            return
        }
        processCallSignalingMessage(message)
    }

    /**
     * Synchronized so the duplicate check and the id insert happen atomically when messages arrive
     * on several threads. The launched work runs outside the lock, so actions from different
     * messages can finish in any order.
     */
    @Synchronized
    @Throws(JSONException::class)
    internal fun processCallSignalingMessage(messageJSON: JSONObject) {
        // A missing key makes these getters throw JSONException, which propagates to the caller
        // before anything is recorded.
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
        // When repositoryCoroutine is null, nothing is launched, although the id may already have
        // been added above.
        repositoryCoroutine?.launch(Dispatchers.IO) {
            processSignalingAction(action, message)
        }
    }

    fun recheckNetworkState() {
        networkStateProvider.recheckNetworkState()
    }

    override fun setDirectCallCallback(directCallCallback: DirectCallCallback) {
        this.directCallCallback = directCallCallback
    }

    // ============================================================
    // SCREEN SHARING API METHODS
    // ============================================================

    override suspend fun startScreenShare(callId: String, screenCaptureIntent: Intent?): Result<Unit> {
        // The checks run in this order: id format, match with activeCallId, ongoing session, not
        // already sharing, capture intent present. For example, callId "a" while activeCallId is
        // "b" returns CALL_NOT_FOUND before the session flag is looked at.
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
            // Copied into a local so the null check smart-casts; the property itself is a mutable
            // var.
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
            try {
                // If renegotiation throws, the new track is stopped (only when the connection is a
                // PeerConnectionModel) and the exception is rethrown. The outer catch turns it
                // into Result.error, and the database flag is left unchanged.
                peerConnection.renegotiate(isOffer = false, isAuxiliaryTrackChanged = true)
            } catch (e: Exception) {
                (peerConnection as? PeerConnectionModel)?.stopScreenShare()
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
     * Unlike startScreenShare, this does not check isCallSessionOngoing, so it can still clear
     * sharing once the session flag has dropped.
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
            // A failed track stop is not fatal; renegotiation and the database update still run.
            if (!stopped) {
                callLogD("Failed to stop screen share track, but continuing with cleanup")
                // Continue with cleanup even if track stopping failed
            }

            // Manually trigger renegotiation to remove the screen share track
            callLogD("Triggering SDP renegotiation to remove screen sharing")
            // isAuxiliaryTrackChanged is false here, whereas the start path passes true.
            peerConnection.renegotiate(isOffer = false, isAuxiliaryTrackChanged = false)

            // Update user screen share status in database
            val currentTime = builder.syncedServerTime()
            localDataSource.updateScreenShareStatus(callId, builder.userId, false, currentTime)
            callLogD("Updated local user screen share status: userId=${builder.userId}, isScreenSharing=false, time=$currentTime")

            callLogD("Screen sharing stopped successfully")
            return Result.success(Unit)

        } catch (e: Exception) {
            // On any exception after the connection check, the database flag is still forced to
            // false so the local record does not keep showing sharing. A failure of that write is
            // only logged, and an error result is returned either way.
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

}
