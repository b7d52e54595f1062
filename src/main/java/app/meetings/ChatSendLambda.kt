package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The message job that CallStateHolder.sendChatMessage launches: it shows the message as the call's
 * status for two seconds ([statusUpdateBlock], the one block of this shape in the tree).
 */
class ChatSendLambda(title: String?, message: String?, holder: CallStateHolder, continuation: Continuation<*>?) :
    Function2<CoroutineScope, Continuation<Unit>, Any?> {
    @Suppress("UNCHECKED_CAST")
    private val block = statusUpdateBlock(title, message, holder) as Function2<CoroutineScope, Continuation<Unit>, Any?>

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? = block.invoke(scope, continuation)
}
