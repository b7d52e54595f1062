/*
 * Holds the call session state for one repository and exposes call operations that validate a call
 * ID, read or update the local data source and, when present, drive the peer connection. Answering
 * moves a stored call from INCOMING_RINGING to CONNECTING and swaps the ringing timer for a
 * connecting timer launched on the repository scope. Participant queries merge the stored
 * participants with the peer connection's remote video and screen-share track flows. Repositories
 * are fetched per user ID from a companion table, and the fetch throws when no entry is stored.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.local.BaseCallLocalDataSource
import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.entity.CallEndedReason
import com.zoho.cliq.direct_call_core.entity.CallMessageAction
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.network.NetworkStateProvider
import com.zoho.cliq.direct_call_core.util.ValidationUtil
import com.zoho.cliq.direct_call_core.webrtc.BasePeerConnectionModel
import java.util.Hashtable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.json.JSONObject

class CallRepository : BaseCallRepository {

    /**
     * When null, answerCall still sets the state to CONNECTING without signalling, and participant
     * flows carry no track fields.
     */
    internal var peerConnection: BasePeerConnectionModel? = null
    private val builder: Builder
    private val networkStateProvider: NetworkStateProvider
    private var isCallSessionOngoing = false
    private val localDataSource: BaseCallLocalDataSource
    private var repositoryCoroutine: CoroutineScope? = null
    /**
     * answerCall cancels and clears both timer jobs before it launches a new connecting timer, so
     * only one connecting timer started by answerCall is live at a time.
     */
    private var callRingingTimerJob: Job? = null
    private var callConnectingTimerJob: Job? = null
    private var frequentPollingSequenceNo = 0
    /**
     * answerCall rejects every ID that differs from this one with CALL_NOT_FOUND, including every
     * ID while this is null.
     */
    private var activeCallId: String? = null
    private var isCallConnectedOnce: Boolean = false
    private val wmsMessageIdList = ArrayList<String>()

    /**
     * Checks run in a fixed order: ID format, network, active ID, stored details, then stored
     * state. An early return leaves the timers and the stored state untouched. For example, the
     * active ID with a stored state of CONNECTING returns ANOTHER_CALL_IN_PROGRESS.
     */
    override suspend fun answerCall(callId: String): Result<Unit> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError()) {
            return Result.error(validation.message ?: "Invalid call ID")
        }
        if (!isInternetAvailable()) {
            return Result.customError(Result.ErrorMessage.NO_NETWORK)
        }
        if (callId != activeCallId) {
            return Result.customError(Result.ErrorMessage.CALL_NOT_FOUND)
        }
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
        // Signalling happens before the state update. With no peer connection the stored state
        // still becomes CONNECTING.
        peerConnection?.answerCall(callDetails.callType, callId, builder.userId)
        localDataSource.updateCallState(callId, AVCallState.CONNECTING)
        return Result.success(Unit)
    }

    /**
     * Returns true for any action other than the three checked ones. Each checked action needs at
     * least one of its payload keys, and enc_payload counts for all three. For example,
     * ICE_CANDIDATE data holding only a candidate key returns false.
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

    override suspend fun endCall(callId: String): Result<Unit> {
        // Every user-initiated end goes through the reason-based overload with USER_ENDED.
        return endCall(callId, CallEndedReason.USER_ENDED)
    }

    internal fun getActiveCallId(): String? {
        return activeCallId
    }

    override fun getCallDetails(callId: String): Flow<CallInfoSummary?> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError()) {
            callLogD("Invalid call ID for getCallDetails: ${validation.message}")
            // An invalid ID yields a flow that emits a single null instead of an error.
            return flowOf(null)
        }
        return localDataSource.getCallDetailsCallback(callId)
    }

    override fun getCallParticipantsDetails(callId: String): Flow<List<CallParticipantInfo>> {
        val validation = ValidationUtil.validateCallId(callId)
        if (validation.isError()) {
            callLogD("Invalid call ID for getCallParticipantsDetails: ${validation.message}")
            // An invalid ID yields a flow that emits one empty list.
            return flowOf(emptyList())
        }
        peerConnection?.let {
            val participantsFlow = localDataSource.getCallParticipants(callId)
            val remoteUserVideo = it.getRemoteUserVideo()
            val remoteUserScreenShareVideo = it.getRemoteUserScreenShareVideo()
            return combine(
                participantsFlow,
                remoteUserVideo,
                remoteUserScreenShareVideo
            ) { participants, videoTracks, screenShareTracks ->
                val participantsInfo = participants.toMutableList()
                // Each participant is matched by voipId to the first video track and the first
                // screen-share track, and the entry is replaced with a copy. isVideoActive is true
                // only when a video track matched and the participant isn't video-muted. For
                // example, a matched track with isVideoMuted true keeps the track but sets
                // isVideoActive false.
                participantsInfo.forEach { participant ->
                    val index = participantsInfo.indexOf(participant)
                    var track = videoTracks.firstOrNull { track ->
                        track.callParticipant?.voipId == participant.voipId
                    }
                    participantsInfo[index] = participant.copy(
                        videoTrack = track?.track,
                        isVideoActive = track != null && !participant.isVideoMuted,
                        screenTrack = (screenShareTracks.firstOrNull { track ->
                            track.callParticipant?.voipId == participant.voipId
                        })?.track
                    )
                }
                // combine re-emits this merged list whenever any of the three flows emits, after
                // each has emitted at least once.
                participantsInfo
            }
        }
        // Without a peer connection the stored participants pass through with no track fields
        // changed.
        val participantsFlow = localDataSource.getCallParticipants(callId)
        return participantsFlow.map { participants -> participants.toList() }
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

    internal fun getWmsMessageIdList(): List<String> {
        // Returns a copy, so callers can't change the stored list.
        return wmsMessageIdList.toList()
    }

    companion object {
        /**
         * Keyed by user ID. Hashtable methods are synchronized, so single lookups from different
         * threads don't need extra locking.
         */
        private val instances = Hashtable<String, CallRepository>()
        fun instance(userId: String): CallRepository {
            // Throws IllegalStateException instead of returning null when the table has no entry
            // for this user ID.
            return instances[userId]
                ?: throw IllegalStateException("CallRepository not initialized for user $userId")
        }
    }
}
