package app.meetings

import app.holder.TaggedWrapper
import app.util.TextCompat
import app.webrtc2.IceCandidateWrapper
import meeting.api.MeetingApiClient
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

// The video offer request under the name and argument names this job gives it: the conference,
// the offer's SDP and candidate, and the reconnection and retry flags go to SendOfferSdpRoutine,
// whose client is the repository.
private fun MeetingsEngine(
    webSocketRepository: MeetingApiClient,
    state: String,
    mediaType: MediaType,
    sdpListener: String,
    candidateListener: String,
    isBrowserEnabledForScreenShare: Boolean,
    iceServerCounter: Boolean,
    logTag: Long?,
    parent: Any?
) = SendOfferSdpRoutine(TaggedWrapper(0, webSocketRepository), state, mediaType, sdpListener, candidateListener,
    isBrowserEnabledForScreenShare, iceServerCounter, logTag)

private suspend operator fun SendOfferSdpRoutine.invoke(scope: CoroutineScope): HttpResult = invoke()

// The session's and the request's parts under the names this job reads them by.
private val CallStateHolder.id: String? get() = conferenceId
private val MeetingsMediaData.key: String? get() = sdp
private val MeetingsMediaData.media: IceCandidateWrapper? get() = iceCandidate
private val IceCandidateWrapper.id: String get() = sdp
private val MeetingsMediaData.enabled: Boolean get() = reconnection
private val MeetingsMediaData.secondary: Boolean get() = retry
