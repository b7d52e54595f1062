package network.channel

import X9.A_2
import io.ktor.utils.io.t_2

class ChannelWriterLoop(private val channel: t_2) {

    /**
     * Suspends on channel.g(1) and returns its result unchanged.
     */
    suspend fun run(scope: A_2): Any? {
        return channel.g(1)
    }
}
