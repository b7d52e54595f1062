package com.zoho.cliq.direct_call_core.webrtc

import kotlinx.coroutines.CoroutineScope

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.IceCandidate

suspend fun CoroutineScope.onIceCandidate(
    peerConnectionModel: PeerConnectionModel,
    candidate: IceCandidate
) {
    // A null flag counts as not allowed, so the candidate is queued instead of sent.
    if (peerConnectionModel.canSendIceCandidate ==true) {
        callLogD("onIceCandidate sendIceCandidates with candidate $candidate")
        peerConnectionModel.peerConnectionCallback?.sendIceCandidates(
            arrayListOf(candidate),
            peerConnectionModel.reconnectionId
        )
    } else {
        // Held back until candidates may be sent
        peerConnectionModel.localIceCandidates.add(candidate)
    }
    // Stays set once any candidate's SDP matched; matching of srflx, prflx and relay is case-sensitive.
    peerConnectionModel.iSrflxPrflxRelayCandidatesPresent =
        (peerConnectionModel.iSrflxPrflxRelayCandidatesPresent == true ||
                (candidate.sdp?.contains("srflx", false) == true) ||
                (candidate.sdp?.contains("prflx", false)) == true ||
                (candidate.sdp?.contains("relay", false)) == true)
}
