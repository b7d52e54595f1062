/*
 * Writes one row of call values into a prepared SQL statement. The class is itself a function from
 * SqlPreparedStatement to Unit, so it can be handed to a statement-running call as the binder, and
 * invoke fills parameters 0 through 22 in order. Enum-like fields are bound as their value
 * strings, and the end reason as its value converted to Long. Some slots take fixed values instead
 * of constructor arguments.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.ViewType

internal class CallStatsBinder(
        private val sessionId: String,
        private val clientId: String,
        private val deviceId: String,
        private val stats: MeetingMemberDao,
        private val mediaType: ViewType,
        private val direction: MemberType,
        private val transport: ParticipantRole,
        private val audioEnabled: Boolean,
        private val videoEnabled: Boolean,
        private val screenShared: Boolean,
        private val muted: Boolean,
        private val recording: Boolean,
        private val durationMs: Long,
        private val errorMessage: String,
        private val errorCode: String,
        private val startTime: Long?,
        private val endTime: Long?,
        private val endReason: DeviceType
) : (SqlPreparedStatement) -> Unit {
    /**
     * Each index must match the placeholder order of the SQL text this binder is used with, since
     * shifting one binding moves every later column. Slots 0, 18 and 21 always bind NULL, and
     * startTime and endTime bind NULL when they are null.
     */
    override fun invoke(execute: SqlPreparedStatement) {
        execute.bindLong(0, null)
        execute.bindString(1, sessionId)
        execute.bindString(2, clientId)
        execute.bindString(3, deviceId)
        val mediaTypeValue = mediaType
        execute.bindString(4, mediaTypeValue.value)
        val directionValue = direction
        execute.bindString(5, directionValue.value)
        val transportValue = transport
        execute.bindString(6, transportValue.value)
        execute.bindBoolean(7, audioEnabled)
        execute.bindBoolean(8, videoEnabled)
        execute.bindBoolean(9, screenShared)
        execute.bindBoolean(10, muted)
        execute.bindBoolean(11, recording)
        // Slots 12, 14 and 15 always get false, 0 and 9999, whatever the constructor received.
        execute.bindBoolean(12, false)
        execute.bindLong(13, durationMs)
        execute.bindLong(14, 0L)
        execute.bindLong(15, 9999L)
        execute.bindString(16, errorMessage)
        execute.bindString(17, errorCode)
        execute.bindLong(18, null)
        execute.bindLong(19, startTime)
        execute.bindLong(20, endTime)
        execute.bindLong(21, null)
        val endReasonValue = endReason
        // The value returned is the result of the last binding call.
        return execute.bindLong(22, endReasonValue.value.toLong())
    }
}
