package network.channel

import kotlinx.coroutines.CoroutineScope
import io.ktor.utils.io.ByteReadChannel

class ChannelWriterLoop(private val channel: ByteReadChannel) {

    /**
     * Suspends until the channel has content to read (or is closed) and returns that result
     * unchanged (Ktor 2's awaitContent takes no minimum; Ktor 3's takes min = 1 by default).
     */
    suspend fun run(scope: CoroutineScope): Any? {
        return channel.awaitContent()
    }
}
