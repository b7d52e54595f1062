/*
 * Flushes buffered ICE candidates once the peer connection has a remote description. Queued remote
 * candidates are added to the connection, and queued local ones are sent through the callback with
 * reconnectionId. Both lists are then cleared and canSendIceCandidate is set.
 */
package com.zoho.cliq.direct_call_core.webrtc

import com.zoho.cliq.direct_call_core.loggers.callLogD
import kotlinx.coroutines.CoroutineScope

internal fun PeerConnectionModel.answerSetSuccess(scope: CoroutineScope) {
    scope.callLogD("onSetSuccess ")
    // Without a remote description, both buffers and the flag are left untouched.
    if (peerConnection?.remoteDescription != null) {
        val remoteIceCandidateArr = remoteIceCandidates
        for (i in remoteIceCandidateArr) {
            peerConnection?.addIceCandidate(i)
        }

        remoteIceCandidates.clear()

        scope.callLogD(
            "sendIceCandidates with local candidates $localIceCandidates",
        )

        // An empty local list skips the callback, but the flag is still set.
        if (localIceCandidates.isNotEmpty()) {
            peerConnectionCallback?.sendIceCandidates(
                ArrayList(localIceCandidates.filterNotNull()),
                reconnectionId,
            )
            localIceCandidates.clear()
        }

        canSendIceCandidate = true
        scope.callLogD("local ice candidates cleared")
    }
}
