package app.webrtc2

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
}
