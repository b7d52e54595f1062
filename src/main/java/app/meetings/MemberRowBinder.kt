/*
 * Binder for a prepared statement that writes one meeting-member row into 23 positional
 * parameters, indices 0 to 22. Enum-like fields are bound by their value strings, and the device
 * category is bound as a Long.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType

internal class MemberRowBinder(
    private val confId: String,
    private val userId: String,
    private val role: String,
    private val localSource: MeetingMemberDao,
    private val remoteSource: ViewType,
    private val status: MemberType,
    private val mediaType: ParticipantRole,
    private val speaking: Boolean,
    private val video: Boolean,
    private val audio: Boolean,
    private val handRaised: Boolean,
    private val muted: Boolean,
    private val joinTime: Long,
    private val requestTime: Long,
    private val responseTime: Long,
    private val name: String,
    private val label: String,
    private val sequence: Long?,
    private val count: Long?,
    private val lastSeen: Long?,
    private val updatedAt: Long?,
    private val category: DeviceType,
) : (SqlPreparedStatement) -> Unit {

    override fun invoke(statement: SqlPreparedStatement) {
        // Index 0 always receives null rather than any constructor value.
        statement.bindLong(0, null)
        statement.bindString(1, confId)
        statement.bindString(2, userId)
        statement.bindString(3, role)
        // Indices 4 to 6 take the value strings of the view type, member type and participant
        // role.
        statement.bindString(4, remoteSource.value)
        statement.bindString(5, status.value)
        statement.bindString(6, mediaType.value)
        statement.bindBoolean(7, speaking)
        statement.bindBoolean(8, video)
        statement.bindBoolean(9, audio)
        statement.bindBoolean(10, handRaised)
        statement.bindBoolean(11, muted)
        // Index 12 is always bound to false; no constructor field feeds it.
        statement.bindBoolean(12, false)
        statement.bindLong(13, joinTime)
        statement.bindLong(14, requestTime)
        statement.bindLong(15, responseTime)
        statement.bindString(16, name)
        statement.bindString(17, label)
        // The nullable Long fields at indices 18 to 21 bind as SQL NULL when absent.
        statement.bindLong(18, sequence)
        statement.bindLong(19, count)
        statement.bindLong(20, lastSeen)
        statement.bindLong(21, updatedAt)
        // category.value is converted to Long because the statement binds integers only as Long.
        statement.bindLong(22, category.value.toLong())
    }
}
