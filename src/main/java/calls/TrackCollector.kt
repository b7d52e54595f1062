package calls

import app.webrtc2.TrackEventListener
import kotlinx.coroutines.CoroutineScope

/** Takes the remote tracks of a peer connection in its own scope (PayloadHolder hands them on there). */
interface TrackCollector : TrackEventListener {
    val scope: CoroutineScope
}
