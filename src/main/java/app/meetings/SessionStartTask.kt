/*
 * Runs a session-start block on the IO dispatcher for one room and user, passing the participant
 * list, the muted flag as the video setting, a deadline turned into a key by
 * TextCompat.getCategoryKey, and a sign-in flag that is always false.
 */
package app.meetings

import app.util.TextCompat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SessionStartTask(
    private val client: MeetingsClient,
    private val roomId: String,
    private val userId: String,
    private val participants: List<MctParticipantDTO>,
    private val muted: Boolean,
    private val deadline: ConnectionState,
) {
    suspend fun run() {
        withContext(
            Dispatchers.IO,
            SessionStartBlock(
                container = client.repository,
                roomConnectionId = roomId,
                userId = userId,
                participants = participants,
                isVideoEnabled = muted,
                needSignIn = false,
                deadline = TextCompat.getCategoryKey(deadline),
            )
        )
    }
}
