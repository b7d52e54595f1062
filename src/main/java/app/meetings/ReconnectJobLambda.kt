package app.meetings

import kotlinx.coroutines.coroutineScope

/**
 * The reconnect job of a downstream connection: runs its reconnect loop while the job is active,
 * checking the WMS state through [wmsValid].
 */
class ReconnectJobLambda(private val connection: DownStreamConnection, private val wmsValid: StateSupplier) {
    suspend fun run() = coroutineScope {
        connection.downstreamReconnectLoop(wmsValid, this)
    }
}
