package app.meetings

import app.signaling.SignalingCoroutine
import app.ui.dispatch.DispatchingFunction3
import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The audio upstream's answer step, as PeerConnectionSetup is the screen share's: applies the
 * answer on IO and waits for it, adds the remote candidates, installs the candidate callback and
 * hands back what was gathered so far. Without an audio stream every step is skipped.
 */
internal class IceCandidatesJob(
    private val session: CallSession,
    private val description: String?,
    private val iceCandidates: List<*>,
    private val onIceCandidates: DispatchingFunction3?,
) {
    suspend fun run(): SetAnswerData {
        val stream = session.audioStream
            ?: return SetAnswerData(emptyList<String>(), false, ConnectionState.UNDEFINED)
        withContext(Dispatchers.IO, block = SignalingCoroutine(stream, description, null, 10))
        for (candidate in iceCandidates) stream.peerConnection?.addIceCandidate2(candidate as IceCandidateWrapper)
        stream.onIceCandidates = onIceCandidates?.let { callback -> { list, reconnection, subCategory -> callback(list, reconnection, subCategory) } }
        return SetAnswerData(stream.drainIceCandidates() ?: emptyList<String>(), stream.closed, stream.subCategory)
    }
}
