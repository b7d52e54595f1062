/*
 * Works on the session's MeetingStateCoroutine. usersInfoCoroutine fetches records by id, stores
 * the returned count and then calls updateState. userIdsSyncCoroutine starts one IO job per user
 * id, replacing any that are still active. It then syncs the ids under the state's label and
 * publishes the list.
 */
package app.meetings

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun usersInfoCoroutine(
    session: MeetingSessionCoroutine,
    ids: Array<String>
): RTCPMeetingsClientResult<Any?> {
    val result = session.meetingRepository.fetchByIds(*ids)
    val resource = HttpResults.toResource(result)
    // A failed resource is returned unchanged, so state is not touched.
    if (!resource.isSuccess()) {
        return resource
    }
    val info = resource.data as SyncResponse
    val state: MeetingStateCoroutine = session.state
    // This is read before the count is written below.
    val wasActive = state.conference?.isActive() == true

    val count = info.count
    if (count != null) {
        state.conference?.count?.value = count
    }

    val latest = state.conference?.countUpdates?.replayCache?.firstOrNull()
    session.updateState(wasActive, latest)
    // The data is replaced with a new SyncResponse built from the fetched value and count.
    return resource.withData(SyncResponse(info.value, info.count))
}

internal suspend fun userIdsSyncCoroutine(
    session: MeetingSessionCoroutine,
    userIds: List<String>?
) {
    if (userIds == null) {
        return
    }

    val state: MeetingStateCoroutine = session.state

    // Replace any still running sync job of a user with a fresh one
    for (uid in userIds) {
        val existing = state.pendingJobs[uid]
        if (existing != null && existing.isActive) {
            existing.cancel()
            state.pendingJobs.remove(uid)
        }
        val newJob = session.coroutineScope.launch(Dispatchers.IO) {
            userSyncCoroutine(uid, session)
        }
        state.pendingJobs[uid] = newJob
    }

    // This throws if no label is set, but only after the jobs above have already been launched.
    val label = state.label!!
    session.rtcRepository.syncUserIds(label, userIds)
    state.syncedUserIds.value = userIds
}
