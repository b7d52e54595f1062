/*
 * Runs one of several session jobs on Dispatchers.IO, chosen by index, and suspends until that job
 * completes. The session id is required: checkNotNull throws IllegalStateException before any job
 * starts if it is null. Indexes 0 and 2 both run UpdateSessionStateJob, passing false and true
 * respectively. Index 1 runs SetRemoteDescriptionCoroutine, and every other value runs
 * SetLocalDescriptionCoroutine.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class MemberQueryCoroutine(
    private val data: MeetingsClient,
    val targetId: String,
    private val index: Int
) {
    suspend fun invoke() {
        val data = this.data.api
        val sessionId = checkNotNull(this.data.state.sessionId)
        when (this.index) {
            0 -> withContext(
                Dispatchers.IO,
                block = UpdateSessionStateJob(data, false, sessionId, this.targetId, null)
            )
            1 -> withContext(
                Dispatchers.IO,
                block = SetRemoteDescriptionCoroutine(data, sessionId, this.targetId, null)
            )
            2 -> withContext(
                Dispatchers.IO,
                block = UpdateSessionStateJob(data, true, sessionId, this.targetId, null)
            )
            else -> withContext(
                Dispatchers.IO,
                block = SetLocalDescriptionCoroutine(data, sessionId, this.targetId, null)
            )
        }
    }
}
