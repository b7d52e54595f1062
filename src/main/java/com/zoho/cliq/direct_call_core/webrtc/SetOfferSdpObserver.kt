/*
 * Handles the answer created after a remote offer is set. On success it applies the answer as the
 * local description and stores its text on the model. It then passes the answer to the model's
 * callback with the reconnection id, track details and renegotiation flag, and lets ICE candidates
 * be sent. Failures are only logged.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class SetOfferSdpObserver(private val model: PeerConnectionModel) : SdpObserver {

    override fun onCreateSuccess(sdp: SessionDescription?) {

        callLogD("createAnswer onCreateSuccess $sdp")

        // The inner observer only logs, and the steps below run at once without waiting for
        // onSetSuccess.
        model.peerConnection?.setLocalDescription(object : SdpObserver {
            override fun onCreateSuccess(sdp: SessionDescription?) {
                callLogD("createAnswer onCreateSuccess $sdp")
            }

            override fun onSetSuccess() {
                callLogD("createAnswer onSetSuccess")
            }

            override fun onCreateFailure(msg: String?) {
                callLogD("createAnswer onCreateFailure $msg")
            }

            override fun onSetFailure(msg: String?) {
                callLogD("createAnswer onSetFailure $msg")
            }
        }, sdp)

        model.localAnswerDescription = sdp?.description
        model.peerConnectionCallback?.sendGeneratedAnswerSdp(sdp?.description, model.reconnectionId, model.getTrackDetails(), model.isRenegotiate)
        // This is set last, so candidates go out only after the answer has been handed to the
        // callback.
        model.canSendIceCandidate = true
    }

    override fun onCreateFailure(msg: String?) {
        callLogD("setOfferSdp onCreateFailure $msg")
    }

    override fun onSetSuccess() {
        callLogD("setOfferSdp onSetSuccess")
    }

    override fun onSetFailure(msg: String?) {
        callLogD("setOfferSdp onSetFailure $msg")
    }
}
