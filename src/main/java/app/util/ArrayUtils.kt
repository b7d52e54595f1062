package app.util

import app.meetings.RemoteIceCandidatesResponse
import app.meetings.toIceCandidates
import app.webrtc2.IceCandidateWrapper

/** The list helpers the offer's join steps use. */
object ArrayUtils {
    /** A conference's remote candidates as the downstream connections queue them; null without candidates. */
    fun toArrayList(candidates: List<RemoteIceCandidatesResponse>?): ArrayList<IceCandidateWrapper>? = candidates.toIceCandidates()?.let { ArrayList(it) }
}
