/*
 * Suspend function object that asks the media repository to update the given channel with the
 * items, converting the connection-state timeout to milliseconds.
 */
package app.meetings

import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope

internal class UpdateChannelCoroutine(
    private val mediaRepository: MeetingsMediaRepository,
    private val request: MeetingHashId,
    private val items: List<String>,
    private val autoStart: Boolean,
    private val timeout: ConnectionState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = mediaRepository.repository
        val tenantId = mediaRepository.meetingsSignalingClient.tenantId!!
        val timeoutMillis = TextCompat.toTimeoutMillis(timeout)
        // The fourth argument is always passed as true; only autoStart comes from the caller.
        repository.updateChannel(tenantId, request, items, true, autoStart, timeoutMillis)
    }
}
