package app.metrics

import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * withContext and launch as the hand-written coroutines call them. withContext takes their own
 * continuation, returns COROUTINE_SUSPENDED when the block suspends and resumes that continuation
 * with its result.
 */
object CoroutineScope {
    @Suppress("UNCHECKED_CAST")
    fun withContext(context: CoroutineContext, block: Function2<*, *, *>, continuation: Continuation<*>): Any? {
        val step: suspend () -> Any? = {
            kotlinx.coroutines.withContext(context, block as suspend kotlinx.coroutines.CoroutineScope.() -> Any?)
        }
        return step.startCoroutineUninterceptedOrReturn(continuation as Continuation<Any?>)
    }

    /** launch as the hand-written coroutines call it, with the scope first and the body in its compiled form. */
    @Suppress("UNCHECKED_CAST")
    fun launch(scope: kotlinx.coroutines.CoroutineScope, context: CoroutineContext, block: Function2<*, *, *>): Job =
        scope.launch(context, block = block as suspend kotlinx.coroutines.CoroutineScope.() -> Unit)
}
