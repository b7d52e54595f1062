package app.webrtc2

import kotlinx.coroutines.flow.MutableStateFlow
import org.webrtc.MediaStreamTrack

/** A local or remote media track of a peer connection. */
abstract class MediaTrack(val track: MediaStreamTrack) {
    open fun setEnabled(enabled: Boolean) {
        track.setEnabled(enabled)
    }

    open fun setMuted(muted: Boolean) {
    }

    /** Releases what the track owns beside the library track; remote tracks own nothing. */
    open fun release() {
    }

    /** Null while the track is usable; media.ReleasedTrackState once the connection has released it. */
    val state: MutableStateFlow<Any?>? = MutableStateFlow(null)
}
