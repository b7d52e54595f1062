/*
 * Binds the values it was built with to parameters 0 to 11 of a prepared SQL statement, so the
 * statement's placeholders must follow this order.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole

internal class SessionUpdateBinder(private val sessionId: String, private val connectionParams: MeetingMemberDao, private val mediaOptions: MemberType, private val audioEnabled: Boolean, private val videoEnabled: Boolean, private val screenEnabled: Boolean, private val relayEnabled: Boolean, private val sourceInfo: ParticipantRole, private val codecType: DeviceType, private val startTime: Long?, private val endTime: Long?, private val userAgent: String?, private val deviceId: String?) : (SqlPreparedStatement) -> Unit {

    override fun invoke(statement: SqlPreparedStatement) {
        statement.bindString(0, this.sessionId)
        // Member type and role are stored by their value field, not by their name.
        statement.bindString(1, this.mediaOptions.value)
        statement.bindBoolean(2, this.audioEnabled)
        statement.bindBoolean(3, this.videoEnabled)
        statement.bindBoolean(4, this.screenEnabled)
        statement.bindBoolean(5, this.relayEnabled)
        statement.bindString(6, this.sourceInfo.value)
        // The device type's Int value is widened to Long for bindLong.
        statement.bindLong(7, this.codecType.value.toLong())
        // A null start or end time binds SQL NULL.
        statement.bindLong(8, this.startTime)
        statement.bindLong(9, this.endTime)
        statement.bindString(10, this.userAgent)
        statement.bindString(11, this.deviceId)
    }
}
