package app.meetings

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope

/**
 * The token refresh that CallStateHolder.getUserName runs under runBlocking when the user's cached
 * access token is missing or expired, in its Java-callable form (a suspend block of scope and
 * continuation): refreshes through [TokenRefreshCoroutine]. [kind] 1 is the refresh, the only kind
 * the call state starts.
 */
class FetchUserNameTask(
    private val kind: Int,
    private val userId: String?,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<*>?
) : (CoroutineScope, Continuation<Any?>) -> Any? {
    override fun invoke(scope: CoroutineScope, continuation: Continuation<Any?>): Any? =
        suspend { TokenRefreshCoroutine(userId).run() }.startCoroutineUninterceptedOrReturn(continuation)
}
