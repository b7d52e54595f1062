package meetings

import app.meetings.BaseMeetingsClient
import app.meetings.MeetingsClient
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The coroutine that handles an in-meeting WMS message by its `opr`. The handlers per opr are not in
 * the tree (nothing names them), so the message is only logged; reactions (ctype 12) go through
 * [LoadReaction] before this is reached.
 */
@Suppress("UNUSED_PARAMETER")
fun SendReaction(completion: Continuation<*>?, opr: String, data: String, client: MeetingsClient): suspend CoroutineScope.() -> Unit =
    { BaseMeetingsClient.logger?.logD("MeetingsWmsMessage", "opr=$opr, no handler: $data") }
