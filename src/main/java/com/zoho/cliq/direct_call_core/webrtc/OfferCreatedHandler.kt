/*
 * Handles a created offer. It stores the SDP text on the model, hands it to the peer connection
 * callback with the reconnection id, TURN server type, renegotiation flag and track details, then
 * applies it as the local description.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.SessionDescription

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.handleOfferCreated(description: SessionDescription?, model: PeerConnectionModel) {
        callLogD("nCreateSuccess OFFER")
        description?.let { sessionDescription ->
            sessionDescription.description?.let { desc ->
                model.localOfferDescription = desc
                model.let { peerModel ->
                    peerModel.peerConnectionCallback?.sendGeneratedOfferSdp(
                        desc,
                        peerModel.reconnectionId,
                        peerModel.turnUrlList[peerModel.selectedTurnServerIndex].turnServerType,
                        peerModel.isRenegotiate,
                        peerModel.getTrackDetails()
                    )
                    // This runs after the callback. If the description or its SDP text is null,
                    // storing, sending and applying are all skipped.
                    peerModel.peerConnection?.setLocalDescription(SetLocalDescriptionObserver(), sessionDescription)
                }
            }
        }
}
