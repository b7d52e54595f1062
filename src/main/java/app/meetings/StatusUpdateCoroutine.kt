package app.meetings

import app.status.StatusMessage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Builds the block that shows a status message for two seconds and then clears it. */
internal fun statusUpdateBlock(
    title: String?,
    message: String?,
    holder: CallStateHolder
): suspend CoroutineScope.() -> Unit = {
    if (title != null && message != null) {
        holder.statusFlow.value = StatusMessage(title, message)
        delay(2000L)
        // If the scope is cancelled during the delay, this line never runs and the message stays
        // shown.
        holder.statusFlow.value = null
    }
}
