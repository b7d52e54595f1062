package app.tasks

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose

/** The waits that the media producers end on. */
object ApiHelpers {
    /** Suspends until the producer's channel is closed, as a channelFlow block ends. */
    suspend fun awaitSync(scope: CoroutineScope) = (scope as ProducerScope<*>).awaitClose()

    /** [awaitSync] with the caller's own continuation: COROUTINE_SUSPENDED until the channel closes. */
    @Suppress("UNCHECKED_CAST")
    fun awaitClose(scope: CoroutineScope?, continuation: Continuation<*>): Any? =
        (suspend { awaitSync(scope!!) }).startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
}
