/*
 * Applies a remote description and a batch of ICE candidates to the session's screen stream and
 * returns what the stream reports afterwards. The description is applied first and awaited. The
 * candidates are then added, the candidate callback is installed, and the result is built from the
 * stream's drained candidates, closed flag and sub-category.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.signaling.SignalingCoroutine

internal class PeerConnectionSetup(
        private val peer: CallSession,
        private val description: String?,
        private val iceCandidates: List<*>,
        private val onIceCandidates: CandidateDispatcher?
) {
    /**
     * screenStream is read again before each step, so a stream set or cleared during the awaited
     * description is seen by later steps. If it is null throughout, the result is an empty list,
     * false and UNDEFINED.
     */
    suspend operator fun invoke(): SetAnswerData {
        val stream = peer.screenStream
        if (stream != null) {
            val description = description
            val io = Dispatchers.IO
            // The description is applied on IO and awaited, so the candidates below reach the
            // connection after it.
            withContext(io, block = SignalingCoroutine(stream, description, null, 10))
        }
        val candidateStream = peer.screenStream
        if (candidateStream != null) {
            // The add casts each candidate to the wrapper type, so an element of another type
            // throws. Candidates are skipped while the stream has no peer connection.
            for (candidate in iceCandidates) {
                val peerConnection = candidateStream.peerConnection
                if (peerConnection != null) {
                    peerConnection.c(candidate)
                }
            }
        }
        val callbackStream = peer.screenStream
        if (callbackStream != null) {
            // This replaces any earlier dispatcher, and a null argument stores null.
            callbackStream.onIceCandidates = onIceCandidates
        }
        val listStream = peer.screenStream
        // Whatever drainIceCandidates returns becomes the result's list, and it is empty when
        // there is no stream.
        val list = listStream?.drainIceCandidates() ?: emptyList()
        val stateStream = peer.screenStream
        val closed = stateStream?.closed ?: false
        val subCategory = stateStream?.subCategory ?: ConnectionState.UNDEFINED
        return SetAnswerData(list, closed, subCategory)
    }
}

/** PeerConnectionWrapper's add, under the short name this step calls. */
private fun jwt.PeerConnectionWrapper.c(candidate: Any?) = addIceCandidate2(candidate as app.webrtc2.IceCandidateWrapper)
