package app.meetings

import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import org.junit.Assert.assertTrue
import org.junit.Test

/** The data channel's producer job: waits in awaitClose until its flow's collector goes away. */
class MediaUpdateJobTest {
    @Test
    fun dataChannelFlowEndsQuietlyWhenItsCollectorIsCancelled() = runBlocking {
        val session = CallSession(this, { 0L })
        val collector = launch {
            callbackFlow(MediaUpdateJob(session, ConnectionState.JOIN_MEETING, null) as suspend ProducerScope<Any?>.() -> Unit).collect {}
        }
        repeat(5) { yield() }
        // The resume after awaitClose carries the cancellation, and the job ends with it.
        collector.cancelAndJoin()
        assertTrue(collector.isCancelled)
    }
}
