/*
 * Keeps retrying the upstream media connection for as long as the calling scope is active. Each
 * pass logs the state and checks both the WMS connection and the fallback provider. When both are
 * true, the old connection is disposed, the connection events are recorded and sent, and a new SDP
 * offer is created, stored, set locally and sent from a launched coroutine.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import app.util.TextCompat
import app.webrtc2.OfferConstraints as OfferOptions

/** Retries the upstream connection while the scope is active. */
class UpstreamReconnectCoroutine(
    private val upstream: UpStreamConnection,
    private val wmsConnected: StateSupplier
) {
    suspend fun CoroutineScope.run() {
        // Both values are read once before the loop, so a later change to mediaConnectionMode on
        // upstream is not seen by this loop.
        val fallbackProvider = upstream.fallbackProvider
        val mediaConnectionMode = upstream.mediaConnectionMode
        while (isActive) {
            BaseMeetingsClient.logger?.logD(
                "UpStreamConnection",
                "startReconnection mediaConnectionMode=${mediaConnectionMode}, wmsConnected=${wmsConnected()}, isNetworkAvailable=${fallbackProvider()}"
            )
            // Comparing with true treats a null wmsConnected result as disconnected; the cast
            // needs fallbackProvider to return a non-null Boolean.
            if (wmsConnected() == true && (fallbackProvider() as Boolean)) {
                upstream.dispose(upstream.subCategory, true)
                // The event type is chosen from the captured mode, and each of the three
                // StreamType values has its own event.
                TextCompat.recordEvent(
                    upstream.subCategory,
                    when (mediaConnectionMode) {
                        StreamType.AUDIO -> AudioUpstreamEvent()
                        StreamType.VIDEO -> VideoUpstreamType()
                        StreamType.SCREEN_SHARE -> ScreenShareUpstream()
                    }
                )
                TextCompat.sendEvent(
                    upstream.subCategory,
                    ConnectionStage.INITIATED,
                    when (mediaConnectionMode) {
                        StreamType.AUDIO -> AudioUpstreamEvent()
                        StreamType.VIDEO -> VideoUpstreamType()
                        StreamType.SCREEN_SHARE -> ScreenShareUpstream()
                    }
                )
                // If peerConnection is null or no offer is produced, nothing is sent, but the
                // 14-second wait below still runs.
                upstream.peerConnection?.createOffer(OfferOptions(14))?.let {
                    upstream.sessionId = it.sdp
                    upstream.peerConnection?.setLocalDescription(it)
                    upstream.scope.launch(
                        Dispatchers.IO,
                        block = ConnectionEventContinuation(upstream, OfferMessage(), null, 3) as suspend CoroutineScope.() -> Unit
                    )
                }
                // After an attempt, the loop waits 14000 + 1000 = 15000 ms before checking again;
                // otherwise it polls every 1000 ms.
                delay(14000L)
            }
            delay(1000L)
        }
    }
}
