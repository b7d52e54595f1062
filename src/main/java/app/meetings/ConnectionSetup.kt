/*
 * Configures the session's video downstream once, then keeps the producer open until its channel
 * closes. Setup runs only when the video downstream exists and is not yet connected. It copies userId,
 * authToken and role into the turn fields, installs the error and state-change callbacks, connects
 * with transport, sends connectionRole as the description and copies participantId into
 * candidates.
 */
package app.meetings

import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import app.meetings.ConnectionStateReporter as ConnectionCallback
import kotlin.coroutines.Continuation

class ConnectionSetup(
    val connectionRole: String,
    val participantId: List<Any?>,
    val session: CallSession,
    val transport: ConnectionState,
) : suspend (ProducerScope<MeetingsMediaData>) -> Unit {
    /** The compiled-lambda form the video downstream's offer builds its flow from; the continuation is not kept. */
    constructor(continuation: Continuation<*>?, connectionRole: String, participantId: List<Any?>, session: CallSession, transport: ConnectionState) :
        this(connectionRole, participantId, session, transport)

    override suspend fun invoke(scope: ProducerScope<MeetingsMediaData>) {
        val mainStream = session.secondRemoteStream
        if (mainStream != null && !mainStream.isConnected()) {
            val connection = session.secondRemoteStream
            if (connection != null) {
                connection.turnUsername = session.userId
                connection.turnPassword = session.authToken
                connection.turnServers = session.role
            }
            connection?.onError = ConnectionCallback(scope, session, transport, 2)
            connection?.connect(transport)
            session.secondRemoteStream?.sendDescription(connectionRole)
            // toMutableList makes a copy, so the stream's list stays separate from the caller's.
            session.secondRemoteStream?.candidates = participantId.toMutableList()
            session.secondRemoteStream?.onStateChanged = SessionAction(16, session)
        }
        // Suspends until the channel is closed, so the installed callbacks keep a live scope to
        // send into.
        scope.awaitClose()
    }
}

// The session's TURN password and server lists under the names this setup reads (userId is in MeetingFlowAliases).
private val CallSession.authToken get() = sessionId
private val CallSession.role get() = participants

// The video downstream's members under the names this setup sets: its listener, its connection with retry and its queued
// remote candidates.
private var DownStreamConnection.onError: MeetingListener?
    get() = mediaSettings
    set(value) { mediaSettings = value }
private fun DownStreamConnection.connect(state: ConnectionState) = connectWithRetry(state)
@Suppress("UNCHECKED_CAST")
private var DownStreamConnection.candidates: MutableList<Any?>?
    get() = queuedCandidates as MutableList<Any?>?
    set(value) { queuedCandidates = value?.let { ArrayList(it as List<app.webrtc2.IceCandidateWrapper>) } }
private var DownStreamConnection.onStateChanged: (String) -> String?
    get() = requestBuilder
    set(value) { requestBuilder = value }

/**
 * The video downstream's stream id to user id lookup (MeetingQueryFunction kind 16): the grid
 * layout's table first, then the stage layout's.
 */
@Suppress("UNCHECKED_CAST")
private fun SessionAction(kind: Int, session: CallSession): (String) -> String? =
    MeetingQueryFunction(kind, StringLookup(session.gridConstraints as Map<String?, String?>?, session.stageConstraints as Map<String?, String?>?)) as (String) -> String?
