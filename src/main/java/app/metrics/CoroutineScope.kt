package app.metrics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn

/**
 * withContext as the hand-written coroutines call it: it takes their own continuation, returns
 * COROUTINE_SUSPENDED when the block suspends and resumes that continuation with its result.
 */
object CoroutineScope {
    @Suppress("UNCHECKED_CAST")
    fun withContext(context: CoroutineContext, block: Function2<*, *, *>, continuation: Continuation<*>): Any? {
        val step: suspend () -> Any? = {
            kotlinx.coroutines.withContext(context, block as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
        }
        return step.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }
}
