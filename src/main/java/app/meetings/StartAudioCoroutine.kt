/*
 * Opens the conference's audio stream on the IO dispatcher, passing the SDP semantics, the stream
 * id if there is one, whether media is enabled, and a code derived from the connection state.
 */
package app.meetings

import app.util.TextCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.meetings.ConnectionState as MeetingState
import app.meetings.MeetingsClient as MeetingRepository

class StartAudioCoroutine(
    private val repository: MeetingRepository,
    private val mediaInfo: MeetingsMediaData,
    private val state: MeetingState
) : suspend (CoroutineScope) -> Unit {
    /**
     * Lets the object be passed directly as a coroutine block; the scope argument is ignored.
     */
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        val mediaManager = repository.mediaManager
        // Both !! reads happen before the switch to IO, so a missing conference id or SDP
        // semantics throws in the caller's context.
        val conferenceId = repository.state.conferenceId!!
        val mediaType = MediaType.AUDIO
        val sdpSemantics = mediaInfo.sdpSemantics!!
        withContext(Dispatchers.IO) {
            mediaManager.openMediaStream(
                conferenceId,
                mediaType,
                sdpSemantics,
                mediaInfo.stream?.id,
                mediaInfo.isEnabled,
                TextCompat.stateCode(
                    state
                )
            )
        }
    }
}

/** A candidate's SDP line, as the answer request sends it. */
private val app.webrtc2.IceCandidateWrapper.id: String get() = sdp
