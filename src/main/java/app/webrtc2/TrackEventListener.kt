package app.webrtc2

/** Told of each track a peer connection receives. */
interface TrackEventListener {
    fun onTrack(event: TrackEvent)
}
