/*
 * Once the remote offer is set, this updates the answer constraints and asks the peer connection
 * for an answer, which SetOfferSdpObserver then handles.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.setOfferSdpOnSetSuccess(peerConnectionModel: PeerConnectionModel) {
    callLogD("onSetSuccess")
    // This runs before answerSDPConstraints is read below.
    peerConnectionModel.setAnswerSDPConstraints(true)
    // No answer is created when peerConnection is null.
    peerConnectionModel.peerConnection?.createAnswer(
        SetOfferSdpObserver(peerConnectionModel),
        peerConnectionModel.answerSDPConstraints
    )
}
