package app.meetings

import app.signaling.SignalingCoroutine
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * ICE-candidate dispatcher — runs the signaling step for [clientId] on the IO
 * dispatcher, forwards each remote candidate to the PeerConnection, installs
 * the candidate listener, drains the buffered candidate list and returns a
 * typed [IceCandidatesState].
 */
internal class IceCandidateCoroutine(
    private val session: CallSession,
    private val clientId: String,
    private val iceCandidates: List<IceCandidateWrapper>,
    private val onIceCandidates: IceCandidateCallback,
) {
    suspend fun run(): IceCandidatesState {
        session.mediaStream?.let { stream ->
            withContext(Dispatchers.IO) {
                // The signaling step finishes before any remote candidate is added.
                SignalingCoroutine(stream, clientId, null, 11).run()
            }
        }

        session.mediaStream?.let { ms ->
            for (cand in iceCandidates) {
                // The peer connection is read again for each candidate. While it is null,
                // candidates are skipped and not queued.
                val pc = ms.peerConnection
                if (pc != null) pc.addIceCandidate2(cand)
            }
        }

        // The listener is installed before the buffer is drained.
        session.mediaStream?.stateListener = onIceCandidates

        // Copy the buffered candidates before the buffer is cleared.
        val ms = session.mediaStream
        val drained = if (ms != null) {
            val live = ms.candidates
            // The snapshot is taken before clearing. A null buffer yields an empty list.
            val snapshot = live?.map { it.sdp }
            live?.clear()
            snapshot ?: emptyList()
        } else {
            emptyList()
        }
        val current = session.mediaStream
        // Without a stream this is not a reconnection and the sub-category is UNDEFINED.
        val isReconnection = current != null && current.connected
        val subCategory = current?.currentSubCategory ?: ConnectionState.UNDEFINED
        return IceCandidatesState(
            iceCandidateStrings = drained,
            isReconnection = isReconnection,
            currentSubCategory = subCategory,
        )
    }
}
