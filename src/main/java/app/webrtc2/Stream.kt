package app.webrtc2

import org.webrtc.MediaStream

/** A media stream and the tracks added to it. */
class Stream(val stream: MediaStream?, val streamId: String) {
    val tracks = ArrayList<MediaTrack>()

    fun addTrack(track: MediaTrack) {
        tracks.add(track)
    }

    fun getTrack(id: String): MediaTrack? = tracks.firstOrNull { it.track.id() == id }
}
