package app.meetings

import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Builds a video MeetingsEngine and runs it off the caller's dispatcher.
 */
public suspend fun CoroutineScope.startVideo(
    call: MeetingsClient,
    request: MeetingsMediaData,
    scope: ConnectionState
) {
    val repository = call.repository
    // These !! calls throw NullPointerException before any engine work if the state id, key, media
    // or media id is null.
    val stateId = call.state.id!!
    val key = request.key!!
    val mediaId = request.media?.id!!
    val enabled = request.enabled
    val secondary = request.secondary
    val categoryKey = TextCompat.getCategoryKey(scope)
    // The engine is created and invoked on Dispatchers.IO, and the coroutine resumes with its
    // result.
    val result = withContext(Dispatchers.IO) {
        val engine = MeetingsEngine(
            webSocketRepository = repository,
            state = stateId,
            mediaType = MediaType.VIDEO,
            sdpListener = key,
            candidateListener = mediaId,
            isBrowserEnabledForScreenShare = enabled,
            iceServerCounter = secondary,
            logTag = categoryKey,
            parent = null
        )
        engine.invoke(this)
    }

    // checkStreamType runs only when the engine succeeded and the request is enabled.
    if (result.isSuccess()) {
        if (request.enabled) {
            call.rtcManager.checkStreamType(StreamType.VIDEO)
        }
    }
}
