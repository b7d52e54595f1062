/*
 * Runs the member update lambda of kind 1 with this task's flag, conference and user inside one
 * DAO transaction.
 */
package app.meetings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/** Sets or clears the audio restriction of one member ([userId]) of [conferenceId]. */
class UpdateMemberFlagTask(
    private val repository: RtcpMeetingsClient,
    private val enabled: Boolean,
    private val conferenceId: String,
    private val userId: String,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dao = repository.conferenceDao
        // With noEnclosing set to false, this transaction can run nested inside an enclosing one.
        dao.transaction(false) { MeetingsMemberUpdateLambda(repository, enabled, conferenceId, userId, 1).invoke(this) }
    }
}
