package app.sdp

import app.meetings.RemoteIceCandidatesResponse
import app.webrtc2.IceCandidateWrapper
import org.webrtc.IceCandidate

/** Turns the ICE candidates a media server sends beside its SDP into the peer connection's candidates. */
object UnifiedPlanUtil {
    /** Null for a null list. A candidate without a line index is taken for the first media line. */
    @JvmStatic
    fun getIceCandidates(candidates: List<RemoteIceCandidatesResponse>?): List<IceCandidateWrapper>? =
        candidates?.map { IceCandidateWrapper(IceCandidate(it.sdpMid, it.sdpMLineIndex ?: 0, it.candidate)) }
}
