/*
 * Serves as a three-argument callback that passes each call to one of three candidate coroutines.
 * Each is launched on the IO dispatcher in the client's own scope, which the extension at the end
 * exposes, so invoke returns at once and the work runs later on a background thread.
 */
package app.meetings

import app.meetings.MediaType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CandidateDispatcher(private val sessionHolder: MeetingsClient,
                          private val meetingParams: MediaType,
                          private val mode: Int) :
    (List<*>, Boolean, ConnectionState) -> Unit {

    override fun invoke(candidates: List<*>,
                        isMicMuted: Boolean,
                        subCategory: ConnectionState) {
        val scope = sessionHolder.coroutineScope
        // Mode 0 picks SendCandidatesCoroutine and 1 picks SignalCandidatesCoroutine; every other
        // value, negatives included, picks ForwardCandidatesCoroutine, and all three get the same
        // five arguments.
        when (mode) {
            0 -> scope.launch(Dispatchers.IO) {
                SendCandidatesCoroutine(sessionHolder, meetingParams, candidates, isMicMuted, subCategory)(this)
            }
            1 -> scope.launch(Dispatchers.IO) {
                SignalCandidatesCoroutine(sessionHolder, meetingParams, candidates, isMicMuted, subCategory)(this)
            }
            else -> scope.launch(Dispatchers.IO) {
                ForwardCandidatesCoroutine(sessionHolder, meetingParams, candidates, isMicMuted, subCategory)(this)
            }
        }
    }
}

/** The client's scope, as the candidate callbacks launch their jobs in it. */
internal val MeetingsClient.coroutineScope: kotlinx.coroutines.CoroutineScope get() = scope
