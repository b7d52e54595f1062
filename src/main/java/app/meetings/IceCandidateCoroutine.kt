package app.meetings

import app.signaling.SignalingCoroutine
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.coroutineScope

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
    /** The session's form: the description, the remote candidates and the candidate callback as it holds them. */
    constructor(session: CallSession, clientId: String?, iceCandidates: ArrayList<*>, onIceCandidates: CandidateDispatcher?) :
        this(session, clientId!!, iceCandidates.filterIsInstance<IceCandidateWrapper>(), onIceCandidates!!)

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
        session.mediaStream?.sendIceCandidates = onIceCandidates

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

/** Runs a signaling block in a scope of its own and waits for it. */
private suspend fun SignalingCoroutine.run() = coroutineScope { invoke(this) }

/** The answer data under the names this step gives its parts. */
private fun IceCandidatesState(iceCandidateStrings: List<String>, isReconnection: Boolean, currentSubCategory: ConnectionState) =
    SetAnswerData(iceCandidateStrings, isReconnection, currentSubCategory)
