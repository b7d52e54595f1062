package app.webrtc2

import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import org.webrtc.SdpObserver
import org.webrtc.SessionDescription

/**
 * Resumes [continuation] with the result of one description call: mode 0 creates a description
 * and resumes with it, any other mode sets one and resumes with Unit. A failure resumes with an
 * IllegalStateException. [listener], when given, is told the outcome first.
 */
class ContinuationSdpObserver(
    private val continuation: Continuation<Any?>,
    private val mode: Int,
    private val listener: SdpObserver2? = null
) : SdpObserver {

    override fun onCreateSuccess(description: SessionDescription) {
        val type = when (description.type) {
            SessionDescription.Type.OFFER -> SdpType.Offer
            SessionDescription.Type.PRANSWER -> SdpType.Pranswer
            SessionDescription.Type.ANSWER -> SdpType.Answer
            SessionDescription.Type.ROLLBACK -> SdpType.Rollback
            null -> SdpType.Offer
        }
        val result = SdpDescription(type, description.description)
        listener?.onCreateSuccess(result)
        if (mode == 0) continuation.resume(result)
    }

    override fun onSetSuccess() {
        listener?.onSetSuccess()
        if (mode != 0) continuation.resume(Unit)
    }

    override fun onCreateFailure(error: String?) {
        listener?.onCreateFailure(error)
        continuation.resumeWithException(IllegalStateException("Creating description failed: $error"))
    }

    override fun onSetFailure(error: String?) {
        listener?.onSetFailure(error)
        continuation.resumeWithException(IllegalStateException("Setting description failed: $error"))
    }
}
