package app.timer

import app.holder.TaggedWrapper
import chat.ChatConnection
import java.util.TimerTask
import wmsmessage.WmsConnectionException

/**
 * The reconnect attempt that TaggedWrapper.restartTimer schedules ([kind] 1): it opens the
 * connection held by [wrapper] again and, while that fails, schedules the next attempt one step
 * further along retryDelays (the last delay repeats).
 */
class ReconnectTask(private val kind: Int, private val wrapper: TaggedWrapper) : TimerTask() {
    override fun run() {
        val connection = wrapper.value as ChatConnection
        connection.reconnecting = true
        try {
            connection.connector.connect(null, null)
        } catch (e: WmsConnectionException) {
            if (connection.retryCount < connection.retryDelays.size - 1) connection.retryCount++
            wrapper.restartTimer()
        }
    }
}
