package app.meetings

import app.util.toLongValue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun startVideoCoroutine(
    meetingsCoreEngine: MeetingsClient, videoUnmuteData: MeetingsMediaData, connectionState: ConnectionState
) {
    // Runs on the IO dispatcher. meetingId and mediaId are asserted non-null, so if either is
    // missing a NullPointerException is thrown before anything is sent. The media source id may be
    // null.
    withContext(
        Dispatchers.IO
    ) {
        sendAnswerSdpCoroutine(
            meetingsCoreEngine.repository,
            meetingsCoreEngine.state.meetingId!!,
            MediaType.VIDEO,
            videoUnmuteData.mediaId!!,
            videoUnmuteData.mediaSource?.id,
            videoUnmuteData.isEnabled,
            connectionState.toLongValue(),
        )
    }
}

/** A candidate's SDP line, as the answer request sends it. */
private val app.webrtc2.IceCandidateWrapper.id: String get() = sdp

/** The launchable form of [startVideoCoroutine], as the downstream video collector starts it. */
class StartVideoCoroutine(
    private val client: MeetingsClient, private val data: MeetingsMediaData, private val state: ConnectionState
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = startVideoCoroutine(client, data, state)
}
