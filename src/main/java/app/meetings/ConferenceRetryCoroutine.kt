/*
 * Reloads one stored conference member and pushes it back through the client's dispatcher holder,
 * merged with the member info in the action. A failed query setup or a missing row ends the call
 * without syncing.
 */
package app.meetings

import app.cash.sqldelight.coroutines.asFlow
import app.cash.sqldelight.coroutines.mapToOneOrNull
import app.meetings.toClientResult as toResource
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.firstOrNull

class ConferenceRetryCoroutine(private val sessionHolder: MeetingsClient,
                               private val conferenceInfo: ConferenceAction2) {

    suspend operator fun invoke(scope: CoroutineScope) {
        val dispatcherHolder = sessionHolder.dispatcherHolder
        // Both non-null assertions throw when the client has no conference id or the action lacks
        // member info or its userId.
        val id: String = sessionHolder.conference.id!!
        val userId = conferenceInfo.memberInfo?.userId!!
        // Stored member of this conference, read on the IO dispatcher
        val resource = runCatching {
            val conferenceDao = dispatcherHolder.conferenceDao
            conferenceDao.selectMember(id, userId).asFlow().mapToOneOrNull(Dispatchers.IO)
        }.toResource()
        if (!resource.isSuccess())
            return
        val data = resource.data()
        // The query runs when firstOrNull collects the flow, outside runCatching, and takes the
        // first emission; no matching row gives null, which returns.
        val member = data.firstOrNull() ?: return
        val syncHolder = sessionHolder.dispatcherHolder
        val conferenceId = conferenceInfo.conferenceId!!
        val memberInfo = conferenceInfo.memberInfo
        val members = listOf(mergeMemberInfo(memberInfo, member))
        syncHolder.syncMembers(conferenceId, members)
    }
}
