package app.webrtc2

import org.webrtc.VideoTrack

/** A video track; [refresh] restarts what feeds it. */
abstract class VideoTrackBase(track: VideoTrack) : MediaTrack(track) {
    open fun refresh() {
    }
}
