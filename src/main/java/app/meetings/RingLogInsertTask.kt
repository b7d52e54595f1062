/*
 * Runs as the block of a transaction, writing through the driver of the repository's database and
 * then calling notifyQueries with the same identifier.
 */
package app.meetings

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.TransactionWithoutReturn
import app.meetings.RtcpMeetingsClient
import app.state.execute

// Transaction body that stores one ring log row and notifies the affected queries.
class RingLogInsertTask(
    val repository: RtcpMeetingsClient,
    val confId: String,
    val userId: String,
    val ringing: Boolean,
    val messageTime: Long,
) : (TransactionWithoutReturn) -> Unit {

    /**
     * INSERT OR IGNORE skips the row instead of failing when it breaks a constraint such as a
     * unique key, so a repeated ring log leaves the table unchanged.
     */
    override fun invoke(transaction: TransactionWithoutReturn) {
        val database = repository.database
        (database.driver as SqlDriver).execute(
            identifier = -397909739,
            sql = """
                INSERT OR IGNORE INTO MeetingsMemberRingLogEntity(
                    pkId,
                    confId,
                    userId,
                    ringing,
                    messageTime
                ) VALUES (?, ?, ?, ?, ?)
            """.trimIndent(),
            binders = SqlBinder(ringing, messageTime, confId, userId)
        )
        database.notifyQueries(-397909739, MultiActionLambda(9))
    }
}
