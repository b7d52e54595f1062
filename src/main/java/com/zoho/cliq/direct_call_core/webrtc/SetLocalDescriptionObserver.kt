/*
 * Observes the setLocalDescription call made once an offer is created. It writes each SDP outcome
 * to the debug log. None of the four callbacks changes state or retries, so a failure here leaves
 * the offer already sent to the callback in place.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD

import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

class SetLocalDescriptionObserver : SdpObserver {
    override fun onCreateSuccess(description: SessionDescription?) {
        callLogD("setLocalDescription onCreateSuccess $description")
    }

    override fun onSetSuccess() {
        callLogD("setLocalDescription onSetSuccess ")
    }

    override fun onCreateFailure(error: String?) {
        callLogD("setLocalDescription onCreateFailure $error")
    }

    override fun onSetFailure(error: String?) {
        callLogD("setLocalDescription onSetFailure ")
    }

}
