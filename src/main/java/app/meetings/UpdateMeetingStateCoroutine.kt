/*
 * Sends a mute-all message that inverts the given mute state for the conference and host named in
 * params, on Dispatchers.IO.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class UpdateMeetingStateCoroutine(
    private val repository: MeetingsClient,
    private val params: ActionResponse,
    private val state: MuteState
){
    suspend operator fun invoke() {
        val api = repository.api
        // A null conferenceId or connectionHostId throws here, before any message is sent.
        val conferenceId = params.conferenceId!!
        val userId = params.connectionHostId!!
        // The flag sent is the inverse of the current state: state.muted true sends false.
        val muted = !state.muted
        withContext(Dispatchers.IO) {
            MutingEmitters.sendMessageToMuteAll(
                api = api,
                muted = muted,
                conferenceId = conferenceId,
                userId = userId
            )
        }
    }
}
