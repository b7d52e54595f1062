package app.meetings

import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * Sets or clears the audio restriction of every stored member of [conferenceId] except the users
 * in [exemptIds], who are left unrestricted.
 */
class UpdateMemberListTask(
    private val repository: RtcpMeetingsClient,
    private val enabled: Boolean,
    private val conferenceId: String,
    private val exemptIds: List<String>,
    continuation: Continuation<*>?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val dao = repository.conferenceDao
        dao.driver.execute(null, "UPDATE MeetingsMemberEntity SET enableAudioRestricted = CASE WHEN userId IN (" +
            exemptIds.joinToString(",") { "?" } + ") THEN 0 ELSE ? END WHERE confId = ? AND viewType = 'user'",
            exemptIds.size + 2) {
            exemptIds.forEachIndexed { index, id -> bindString(index, id) }
            bindBoolean(exemptIds.size, enabled)
            bindString(exemptIds.size + 1, conferenceId)
        }
        dao.notifyQueries(-947056119) { emit -> emit("MeetingsMemberEntity") }
    }
}
