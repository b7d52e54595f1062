package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

private suspend fun CoroutineScope.delayedRequest(
    client: MeetingsClient,
    tag: String
) {
    // Waits 10 seconds first. If the scope is cancelled during the wait, delay throws and nothing
    // is sent.
    delay(10000)
    // Only send the request if the scope is still active after the wait.
    if (this.isActive) {
        val jsonApi = client.jsonApi
        // Throws NullPointerException if no sessionId is set when the wait ends.
        val sessionId = client.state.sessionId!!
        withContext(Dispatchers.IO, app.meetings.StartUpstreamCoroutine(jsonApi, sessionId, tag, null))
    }
}
