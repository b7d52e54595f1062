package app.util

import app.meetings.RemoteIceCandidatesResponse
import app.meetings.toIceCandidates

/** The list helpers the offer's join steps use. */
object ArrayUtils {
    /**
     * A conference's remote candidates as the downstream connections queue them, as a plain list: the join steps
     * hand it to the video downstream's offer (sendNotification of a list of any), not the start's audio one.
     * Null without candidates.
     */
    fun toArrayList(candidates: List<RemoteIceCandidatesResponse>?): ArrayList<Any?>? = candidates.toIceCandidates()?.let { ArrayList<Any?>(it) }
}
