/*
 * Configures the session's main stream once, then keeps the producer open until its channel
 * closes. Setup runs only when a main stream exists and is not yet enabled. It copies userId,
 * authToken and role into the turn fields, installs the error and state-change callbacks, connects
 * with transport, sends connectionRole as the description and copies participantId into
 * candidates.
 */
package app.meetings

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

class ConnectionSetup(
    val connectionRole: String,
    val participantId: List<Any?>,
    val session: CallSession,
    val transport: ConnectionState,
) : suspend (ProducerScope<MeetingsMediaData>) -> Unit {

    override suspend fun invoke(scope: ProducerScope<MeetingsMediaData>) {
        val mainStream = session.mainStream
        if (mainStream != null && !mainStream.isEnabled()) {
            val connection = session.mainStream
            if (connection != null) {
                connection.turnUsername = session.userId
                connection.turnPassword = session.authToken
                connection.turnServers = session.role
            }
            connection?.onError = ConnectionCallback(scope, session, transport, 2)
            connection?.connect(transport)
            session.mainStream?.sendDescription(connectionRole)
            // toMutableList makes a copy, so the stream's list stays separate from the caller's.
            session.mainStream?.candidates = participantId.toMutableList()
            session.mainStream?.onStateChanged = SessionAction(16, session)
        }
        // Suspends until the channel is closed, so the installed callbacks keep a live scope to
        // send into.
        scope.awaitClose()
    }
}
