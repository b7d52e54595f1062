/*
 * Sets up the session's first remote stream when it is not yet connected, then suspends until the
 * producer scope closes.
 */
package app.meetings

import app.webrtc2.IceCandidateWrapper
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

suspend fun conferenceStateSuspendFunction(
    producerScope: ProducerScope<*>,
    session: CallSession,
    sessionId: String,
    participants: List<Any?>,
    connectionState: ConnectionState,
) {
    // With no first remote stream, or one already connected, nothing is configured, but the
    // function still waits below.
    session.firstRemoteStream?.let { stream ->
        if (!stream.isConnected) {
            stream.turnUsername = session.userName
            stream.turnPassword = session.sessionId
            stream.turnServers = session.participants

            participants.toString()
            stream.mediaSettings = ConnectionStateReporter(producerScope, session, connectionState)
            stream.connectWithRetry(connectionState)
            stream.sendDescription(sessionId)
            stream.queuedCandidates = participants.toMutableList() as ArrayList<IceCandidateWrapper>
        }
    }
    // Keeps the producer open until its channel is closed or cancelled.
    producerScope.awaitClose()
}
