/*
 * Runs one request on the IO dispatcher through the owner's participant manager, giving the target
 * the PRIMARY_ADMIN role on the requester's behalf.
 */
package app.meetings

import app.meeting.model.ParticipantRole
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class AssignPrimaryAdminCoroutine(private val owner: MeetingsClient, private val requester: RequesterInfo, private val target: ParticipantAcl) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            owner.participantManager.setPrimaryAdmin(
                role = ParticipantRole.PRIMARY_ADMIN,
                requesterId = requester.userId!!,
                targetId = target.userId!!
            )
        }
    }

}
