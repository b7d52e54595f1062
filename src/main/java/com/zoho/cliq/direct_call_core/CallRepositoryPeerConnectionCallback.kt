/*
 * Relays WebRTC peer-connection events into CallRepository. Each override launches its work on the
 * repository's coroutine scope with Dispatchers.IO, so if repositoryCoroutine is null the event is
 * silently dropped. The two suspend handlers run in whatever coroutine calls them and read and
 * write repository state directly: the timer jobs, polling, activeCallId and the
 * isCallConnectedOnce flag, which splits every connect into work done each time and work done only
 * once per call.
 */
package com.zoho.cliq.direct_call_core

import com.zoho.cliq.direct_call_core.datasource.remote.Result
import com.zoho.cliq.direct_call_core.entity.AVCallState
import com.zoho.cliq.direct_call_core.loggers.callLogD
import com.zoho.cliq.direct_call_core.webrtc.PeerConnectionCallback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import java.util.ArrayList

import org.json.JSONObject
import org.webrtc.IceCandidate

class CallRepositoryPeerConnectionCallback(val repository: CallRepository): PeerConnectionCallback {


    /**
     * Timers and frequent polling are stopped on every connect, including reconnects, before the
     * once-only guard; recording the connected time, sending the status and starting stats
     * reporting happen only the first time.
     */
    internal suspend fun handleCallConnected() {
        repository.initialReconnectTimerJob?.cancel()
        repository.callConnectingTimerJob?.cancel()
        repository.stopFrequentPolling()
        if(repository.isCallConnectedOnce){
            return
        }
        val currentCallId = repository.activeCallId ?: return
        try {
            val connectedTime = repository.builder.syncedServerTime.invoke().toLong()
            repository.localDataSource.updateCallConnectedTime(currentCallId, connectedTime)
            callLogD(
                "Call connected at: $connectedTime"
            )
            val statusResult = repository.remoteDataSource.sendCallConnectedStatus(currentCallId)
            if (statusResult.status == Result.Status.ERROR) {
                callLogD("Failed to send call connected status: ${statusResult.message}")
            }
            // The flag is set even when the status request returned ERROR, so that send is not
            // retried; an exception thrown earlier leaves it false, so the next connect runs this
            // block again.
            repository.isCallConnectedOnce = true
            repository.peerConnection?.startStatsReporting()
        } catch (e: Exception) {
            callLogD("Exception in handleCallConnected: ${e.message}")
        }
    }

    /**
     * Polling is restarted before the disconnection handling runs.
     */
    internal suspend fun handleCallDisconnected() {
        repository.startFrequentPolling()
        repository.handleNetworkDisconnection()
    }

    override fun onLocalScreenShareStopped() {
        repository.repositoryCoroutine?.launch(Dispatchers.IO) {
            LocalScreenShareStoppedHandler(repository)(this)
        }
    }

    override fun sendGeneratedAnswerSdp(
        answerSdp: String?,
        tracks: Int,
        trackDetails: JSONObject,
        isRenegotiation: Boolean
    ) {
        // A null or blank answer is dropped without launching anything.
        if (answerSdp.isNullOrBlank()) {
            callLogD("Cannot send answer SDP: answer is null or empty")
            return
        }

        repository.repositoryCoroutine?.launch(Dispatchers.IO) {
            sendGeneratedAnswerSdp(repository,tracks, isRenegotiation, answerSdp, trackDetails)
        }
    }

    override fun sendGeneratedOfferSdp(
        offer: String,
        tracks: Int,
        turnServerType: String,
        isRenegotiation: Boolean,
        trackDetails: JSONObject
    ) {
        repository.repositoryCoroutine?.launch(Dispatchers.IO) {
            sendGeneratedOfferSdp(repository,this,offer,tracks, turnServerType, isRenegotiation, trackDetails)
        }
    }

    override fun sendIceCandidates(iceCandidates: ArrayList<IceCandidate>, tracks: Int) {
        // An empty candidate list is skipped so no send coroutine is launched.
        if (iceCandidates.isNullOrEmpty()) {
            callLogD("No ICE candidates to send")
            return
        }
        repository.repositoryCoroutine?.launch(Dispatchers.IO) {
            repository.sendIceCandidates(this, iceCandidates, tracks)

        }

    }

    override fun triggerEndCallOnReconnectionTimeout() {
        repository.repositoryCoroutine?.launch(Dispatchers.IO) {
            repository.triggerEndCallOnReconnectionTimeout(this)
        }

    }

    /**
     * The lock covers only launching; the launched update runs later on IO and is not held under
     * it.
     */
    @Synchronized
    override fun updateCallState(callstate: AVCallState) {
        repository.repositoryCoroutine?.launch(Dispatchers.IO) { repository.updateCallState(this, callstate ,this@CallRepositoryPeerConnectionCallback)  }

    }
}
