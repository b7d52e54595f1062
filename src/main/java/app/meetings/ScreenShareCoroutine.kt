/*
 * Starts a screen share for the current participant only when screen sharing is enabled and nobody
 * is sharing yet. The API call carries a request id built from the overlay state. The media
 * manager hears of the start only on success, and a failed result is dropped.
 */
package app.meetings

import app.util.requestIdOf
import kotlinx.coroutines.CoroutineScope

internal class ScreenShareCoroutine(
    private val repository: MeetingsRepository,
    private val streamId: String,
    private val state: ConferenceOverlayState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val session = repository.session
        if (!repository.screenShareSettings.enabled.value || session.screenShareState.sharer.value != null) {
            return
        }
        val api = repository.api
        val conferenceId = session.conferenceId!!
        val participantId = repository.currentUser?.participantId!!
        val requestId = requestIdOf(state)
        val result = api.startScreenShare(conferenceId, streamId, participantId, requestId)
        if (result.isSuccess()) {
            repository.mediaManager.onMediaStarted(MediaType.SCREEN_SHARE)
        }
    }
}
