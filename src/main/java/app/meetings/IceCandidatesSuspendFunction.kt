package app.meetings

import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun iceCandidatesSuspendFunction(
    session: CallSession,
    description: String,
    iceCandidates: List<IceCandidateWrapper>,
    onIceCandidates: (List<IceCandidateWrapper>) -> Unit
): SetAnswerData {
    // handleSetAnswer runs on IO and is not awaited, so the candidates below may be added before
    // the answer is set.
    session.mainStream?.let { s ->
        s.scope.launch(Dispatchers.IO) {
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
