/*
 * Binds a pinned flag, a user id and a meeting id to a prepared SQL statement as parameters 0, 1
 * and 2.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement

internal class StatementBinder(
    private val userId1: String, private val index: Int, private val meetingID: String,
    private val isPinned: Boolean
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        // Every index branch binds the same three values in the same order. So whatever index is
        // passed, the statement's placeholders must take the Boolean first, then the user id, then
        // the meeting id.
        when (index) {
            0 -> {
                statement.bindBoolean(0, isPinned)
                statement.bindString(1, userId1)
                statement.bindString(2, meetingID)
            }

            1 -> {
                statement.bindBoolean(0, isPinned)
                statement.bindString(1, userId1)
                statement.bindString(2, meetingID)
            }

            2 -> {
                statement.bindBoolean(0, isPinned)
                statement.bindString(1, userId1)
                statement.bindString(2, meetingID)
            }

            3 -> {
                statement.bindBoolean(0, isPinned)
                statement.bindString(1, userId1)
                statement.bindString(2, meetingID)
            }

            else -> {
                statement.bindBoolean(0, isPinned)
                statement.bindString(1, userId1)
                statement.bindString(2, meetingID)
            }
        }
    }
}
