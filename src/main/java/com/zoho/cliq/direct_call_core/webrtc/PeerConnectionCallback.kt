package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.entity.AVCallState
import org.json.JSONObject
import org.webrtc.IceCandidate

/**
 * What a peer connection model reports to its owner: the SDP and ICE candidates to signal, call
 * state changes, and the ends of screen sharing and of the reconnection window.
 * CallRepositoryPeerConnectionCallback implements it for the call repository.
 */
interface PeerConnectionCallback {
    fun onLocalScreenShareStopped()

    fun sendGeneratedAnswerSdp(answerSdp: String?, tracks: Int, trackDetails: JSONObject, isRenegotiation: Boolean)

    fun sendGeneratedOfferSdp(offer: String, tracks: Int, turnServerType: String, isRenegotiation: Boolean, trackDetails: JSONObject)

    fun sendIceCandidates(iceCandidates: ArrayList<IceCandidate>, tracks: Int)

    fun triggerEndCallOnReconnectionTimeout()

    fun updateCallState(callstate: AVCallState)
}
