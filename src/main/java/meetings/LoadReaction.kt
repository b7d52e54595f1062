package meetings

import app.meetings.MeetingsClient
import app.meetings.ReactionsLoader
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/** The coroutine that loads a reactions message (ctype 12) through ReactionsLoader. */
@Suppress("UNUSED_PARAMETER")
fun LoadReaction(completion: Continuation<*>?, data: String, client: MeetingsClient): suspend CoroutineScope.() -> Unit =
    { ReactionsLoader(data, client)(this) }
