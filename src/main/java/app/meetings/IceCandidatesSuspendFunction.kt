package app.meetings

import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.signaling.SignalingCoroutine

suspend fun iceCandidatesSuspendFunction(
    session: CallSession,
    description: String,
    iceCandidates: List<IceCandidateWrapper>,
    onIceCandidates: IceCandidateCallback?
): SetAnswerData {
    // handleSetAnswer runs on IO and is awaited, so the candidates below are added after
    // the answer is set.
    session.mainStream?.let { s ->
        withContext(Dispatchers.IO) {
            s.handleSetAnswer(description)
        }
        iceCandidates.forEach { candidate ->
            s.peerConnection?.mediaAddIceCandidate(candidate)
        }
        s.setStatsListener(onIceCandidates)
    }
    // If mainStream is null, the result is an empty list, false and UNDEFINED.
    val queued = session.mainStream?.drainIceCandidates() ?: emptyList()
    return SetAnswerData(
        queuedRemoteCandidates = queued,
        isPendingConnection = session.mainStream?.isClosed == true,
        connectionState = session.mainStream?.subCategory
            ?: ConnectionState.UNDEFINED
    )
}

/** The step as CallSession runs it: the answer, the remote candidates and the candidate callback. */
class IceCandidatesSuspendFunction(
    private val session: CallSession,
    private val description: String?,
    private val iceCandidates: List<*>,
    private val onIceCandidates: CandidateDispatcher?,
) {
    suspend fun run(): SetAnswerData =
        iceCandidatesSuspendFunction(session, description!!, iceCandidates.filterIsInstance<IceCandidateWrapper>(), onIceCandidates)
}

// The upstream's answer and candidate steps under this function's names.
private suspend fun UpStreamConnection.handleSetAnswer(description: String) =
    kotlinx.coroutines.coroutineScope { SignalingCoroutine(this@handleSetAnswer, description, null, 10).invoke(this) }
private fun jwt.PeerConnectionWrapper.mediaAddIceCandidate(candidate: IceCandidateWrapper) = addIceCandidate2(candidate)
private fun UpStreamConnection.setStatsListener(listener: IceCandidateCallback?) { statsReporter = listener }
private val UpStreamConnection.isClosed get() = closed

private fun SetAnswerData(queuedRemoteCandidates: List<String>, isPendingConnection: Boolean, connectionState: ConnectionState) =
    IceCandidatesState(queuedRemoteCandidates, isPendingConnection, connectionState)
