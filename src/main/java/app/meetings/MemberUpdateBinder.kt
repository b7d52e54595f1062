/*
 * Binds a member update's eight values to a prepared statement at positions 0 to 7, in this order:
 * memberType, name, role, enabled, startTime, endTime, confId, userId. As a (SqlPreparedStatement)
 * -> Unit, it fits where a bind lambda is expected, and the statement's placeholders must follow
 * the same order. memberType and role are bound as their value strings, and each nullable field
 * binds SQL NULL when it is null.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole

internal class MemberUpdateBinder(
    private val dao: MeetingMemberDao,
    private val memberType: MemberType,
    private val name: String?,
    private val role: ParticipantRole,
    private val enabled: Boolean,
    private val startTime: Long?,
    private val endTime: Long?,
    private val confId: String?,
    private val userId: String?
) : (SqlPreparedStatement) -> Unit {
    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.memberType.value)
        statement.bindString(1, this.name)
        statement.bindString(2, this.role.value)
        statement.bindBoolean(3, this.enabled)
        statement.bindLong(4, this.startTime)
        statement.bindLong(5, this.endTime)
        statement.bindString(6, this.confId)
        statement.bindString(7, this.userId)
    }
}
