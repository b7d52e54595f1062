/*
 * Supplies the bind step for a member update statement: a driver calls invoke with the prepared
 * statement, and the ten captured values are bound at indices 0 to 9 in a fixed order. Status and
 * role are bound as their value strings and the four flags as booleans. The two nullable times are
 * bound as longs, so a null time binds SQL NULL.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole

/**
 * The lambda is: `{ sqlStatement -> ... }`.
 * - Called by a driver with a `SqlPreparedStatement`.
 * - Binds domain values into SQL.
 */
class UpdateStatementBinder(private val statement:MeetingMemberDao, private val status: MemberType, private val audioEnabled: Boolean, private val videoEnabled: Boolean, private val screenShared: Boolean, private val handRaised: Boolean, private val role: ParticipantRole, private val startTime: Long?, private val endTime: Long?, private val conferenceId: String, private val userId: String) : Function1<SqlPreparedStatement, Unit> {
    override fun invoke(sqlStatement: SqlPreparedStatement) {
        run {
            sqlStatement.bindString(0, status.value)
            sqlStatement.bindBoolean(1, audioEnabled)
            sqlStatement.bindBoolean(2, videoEnabled)
            sqlStatement.bindBoolean(3, screenShared)
            sqlStatement.bindBoolean(4, handRaised)
            run {
                sqlStatement.bindString(5, role.value)
                sqlStatement.bindLong(6, startTime)
                sqlStatement.bindLong(7, endTime)
                // Indices must follow the statement's placeholder order; the two ids are bound
                // last, at 8 and 9.
                sqlStatement.bindString(8, conferenceId)
                sqlStatement.bindString(9, userId)
            }
        }
    }
}
