/*
 * Works as a function that binds the stored timestamp and three string ids to a prepared
 * statement, in slot order.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

// Binds the statement parameters of an execute call.
class ApprovedSpeakerParamsBinder(
    private val meetingId: String,
    private val userId: String,
    private val timestamp: Long,
    private val actionId: String
) : (SqlPreparedStatement) -> Unit {
    override operator fun invoke(statement: SqlPreparedStatement) {
        // The timestamp takes slot 0, ahead of the ids, so the statement's placeholders must
        // follow this order.
        statement.bindLong(0, timestamp)
        statement.bindString(1, meetingId)
        statement.bindString(2, userId)
        statement.bindString(3, actionId)
    }
}
