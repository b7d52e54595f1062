/*
 * Four suspend extensions each wait a fixed time and then act on the shared state of a
 * DataChannelConnection, and DelayedSessionTask runs one of them chosen by an integer kind. Kind 0
 * waits 3 s and reports a startup timeout. Kind 1 waits 1 s and sends the queued ICE candidates.
 * Kind 2 waits 10 s and checks the retry progress. Any other kind waits 2 s and then marks the
 * connection as reconnecting.
 */
package app.meetings

import java.util.concurrent.TimeUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.meeting.model.ConnectionStatus

private suspend fun DataChannelConnection.afterStartupDelay() {
    delay(TimeUnit.SECONDS.toMillis(3))
    onStartupTimeout(startupState)
}
private suspend fun DataChannelConnection.flushCandidates() {
    delay(TimeUnit.SECONDS.toMillis(1))
    // Each queued candidate goes out as its sdp string, together with the current connected flag
    // and sub-category; when the list is null nothing is sent.
    candidates?.let {
        sendIceCandidates?.invoke(
            it.map { candidate -> candidate.sdp },
            connected,
            currentSubCategory
        )
    }
    // The list is cleared after sending, so a later flush does not send the same candidates again.
    candidates?.clear()
}
private suspend fun DataChannelConnection.checkRetryProgress() {
    delay(TimeUnit.SECONDS.toMillis(10))
    if (retryMechanismInProgress && retryMechanismSuccess.not()) {
        // The index wraps around the TURN server list: with 3 lists, index 2 becomes 3 and is then
        // reset to 0, so the retry starts again from the first server.
        serverIndex++
        if (serverIndex == turnServerLists!!.size) {
            serverIndex = 0
        }

        dataChannelOpen = true
        createConnection(currentSubCategory)
    } else if (retryMechanismSuccess && initialized.not()) {
        val reconnectAction = reconnectCallback
        connected = true
        val listener = this.reconnectJob
        // Any earlier reconnect job is cancelled before the new one is launched, so that only one
        // ReconnectionLoop runs for this connection.
        listener?.cancel()
        this.currentSubCategory = ConnectionState.RECONNECT_DATA_CHANNEL
        this.reconnectJob = provider.launch(iceEvents, block = ReconnectionLoop(reconnectAction, this@checkRetryProgress, null))
    }
}
private suspend fun DataChannelConnection.markReconnecting() {
    delay(TimeUnit.SECONDS.toMillis(2))
    // Nothing changes if the connection finished initializing during the 2 s wait.
    if (!initialized) {
        connectionState.value = ConnectionStatus.RECONNECTING
    }
}

/** The connection's delayed steps above, by [kind] in their order here: 2 is the retry check. */
class DelayedSessionTask(private val connection: DataChannelConnection, private val kind: Int) {
    /**
     * Any kind outside 0 to 2, such as 3 or -1, falls through to markReconnecting.
     */
    suspend fun run() = when (kind) {
        0 -> connection.afterStartupDelay()
        1 -> connection.flushCandidates()
        2 -> connection.checkRetryProgress()
        else -> connection.markReconnecting()
    }
}
