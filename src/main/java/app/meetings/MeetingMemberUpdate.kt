/*
 * Defines a transaction step that updates one column for every user-type member row of a
 * conference, except the listed user ids. The mode picks the column, and the new value comes from
 * enabled. Both branches build the NOT IN list the same way, run the UPDATE through the DAO's
 * driver, and then notify with a branch-specific key and callback.
 */
package app.meetings

import app.storage.MeetingsMemberEntityQueries
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.TransactionWithoutReturn
import app.state.execute

class MeetingMemberUpdate(
    private val database: RtcpMeetingsClient,
    private val enabled: Boolean,
    private val confId: String,
    private val userIds: List<String>,
    private val mode: Int
) : kotlin.jvm.functions.Function1<TransactionWithoutReturn, kotlin.Unit> {
    override fun invoke(scope: TransactionWithoutReturn) {
        val conferenceDao = database.conferenceDao
        val confId = confId
        val userIds = userIds
        val enabled = enabled
        // Mode 0 writes enableAudioRestricted. Every other value, not only 1, writes ringing.
        when (mode) {
            0 -> {
                // One "?" placeholder per excluded user id
                val placeholders = MeetingsMemberEntityQueries.createArguments(userIds.size)
                val driver = conferenceDao.driver as SqlDriver
                val sql =
                    "UPDATE MeetingsMemberEntity SET enableAudioRestricted = ? WHERE confId = ? AND viewType = 'user' AND userId NOT IN " +
                        placeholders
                // The binder gets the same enabled, confId and userIds as the ringing branch; only
                // its last argument differs, 1 here and 0 there.
                driver.execute(null, sql, MemberUpdateBinder(enabled, confId, userIds, 1))
                // Notification comes after execute, so it follows the write inside the same
                // transaction scope.
                conferenceDao.notifyQueries(-1277958271, MemberTableCallback(0))
            }
            else -> {
                val placeholders = MeetingsMemberEntityQueries.createArguments(userIds.size)
                val driver = conferenceDao.driver as SqlDriver
                val sql = "UPDATE MeetingsMemberEntity SET ringing = ? WHERE confId = ? AND userId NOT IN " + placeholders +
                    " AND viewType = 'user'"
                driver.execute(null, sql, MemberUpdateBinder(enabled, confId, userIds, 0))
                conferenceDao.notifyQueries(1898893656, QueryTableCallback(17))
            }
        }
    }
}
