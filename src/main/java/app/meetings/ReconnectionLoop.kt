/*
 * Polls once a second while the scope is active. When WMS is connected and the network is
 * available, it restarts the data channel: it marks the reconnect, resets and re-initiates the
 * connection state through TextCompat, asks the meeting client to connect again, then pauses. The
 * connect runs in a coroutine the client launches, so the loop never waits for it.
 */
package app.meetings

import app.meetings.BaseMeetingsClient
import app.meetings.DataChannelUpstream as StateChangeOrigin
import app.meetings.ConnectionState as MeetingState
import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Retries the data channel connection for as long as the scope is active. */
internal class ReconnectionLoop(
    private val isWmsConnected: () -> Boolean?,
    private val connection: DataChannelConnection,
) {

    suspend fun run(scope: CoroutineScope) {
        val isNetworkAvailable = connection.isNetworkAvailable
        while (scope.isActive) {
            val log = BaseMeetingsClient.logSink
            if (log != null) {
                // These values are read only for the log; the check below reads both again.
                val wmsConnected = isWmsConnected()
                val networkAvailable = isNetworkAvailable()
                log.logD("DataChannelConnection", "startReconnection wmsConnected=$wmsConnected, isNetworkAvailable=$networkAvailable")
            }
            // A null from isWmsConnected counts as not connected.
            if (isWmsConnected() == true && isNetworkAvailable()) {
                connection.reconnectRunning(connection.clientId)
                TextCompat.resetConnectionState(connection.clientId, StateChangeOrigin())
                TextCompat.setConnectionState(connection.clientId, ConnectionStage.INITIATED, StateChangeOrigin())
                connection.reporter?.meetingClient?.iceEvents?.onReconnectRequested(
                    MeetingState.RECONNECT_DATA_CHANNEL,
                )
                // After an attempt the loop waits 14 s plus the 1 s below, 15 s in all, before it
                // checks again.
                delay(14000)
            }
            delay(1000)
        }
    }
}

/** The client connects the data channel again for [state] in its own scope; the loop does not wait for it. */
private fun MeetingsClient.onReconnectRequested(state: MeetingState) {
    scope.launch { connectDataChannel(state) }
}
