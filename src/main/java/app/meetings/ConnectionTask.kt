package app.meetings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope

/**
 * The WMS register's connected step (ClipActionHandler, kind 8): completes the connect's pending
 * result, the CompletableDeferred in [result] that the connect waits on, with success. Once it is
 * completed, later results (the timeout check's) have no effect.
 */
class ConnectionTask(private val result: Any?, continuation: Continuation<*>?, private val kind: Int) :
    suspend (CoroutineScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope) {
        (result as CompletableDeferred<Any?>).complete(RTCPMeetingsClientResult<Unit>(Unit))
    }
}
