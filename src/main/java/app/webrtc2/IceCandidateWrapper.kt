package app.webrtc2

import org.webrtc.IceCandidate

/** An ICE candidate of a peer connection; [sdp] is its candidate line. */
class IceCandidateWrapper(val candidate: IceCandidate) {
    val sdp: String
        get() = candidate.sdp

    override fun toString(): String = candidate.toString()
}
