/*
 * Binds one member row's values into a SqlPreparedStatement, filling eleven parameters at indices
 * 0 to 10. Each constructor fixes the mode and the kind of extra value it carries: a String in
 * mode 0 and a DeviceType in mode 1. invoke picks the parameter layout by mode and binds every
 * field exactly once. Enum fields are bound through their value.
 */
package app.meetings

import app.cash.sqldelight.db.SqlPreparedStatement
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole

// Both modes bind the same member columns, in different parameter orders.
class StatementBinder2 : (Any) -> Unit {

    /**
     * Only the constructors set this: 0 for the String-extra form and 1 for the DeviceType form.
     * invoke treats any value other than 0 as mode 1.
     */
    val mode: Int
    val name: String
    val database: MeetingMemberDao
    val status: MemberType
    val hasAudio: Boolean
    val hasVideo: Boolean
    val isHost: Boolean
    val isRecording: Boolean
    val type: ParticipantRole
    val startTime: Long?
    val endTime: Long?
    val label: String
    /**
     * Typed Any because it holds a String in mode 0 and a DeviceType in mode 1. invoke casts it
     * back according to the mode, so the two must always match.
     */
    val extra: Any

    constructor(
        name: String,
        database: MeetingMemberDao,
        status: MemberType,
        hasAudio: Boolean,
        hasVideo: Boolean,
        isHost: Boolean,
        isRecording: Boolean,
        type: ParticipantRole,
        startTime: Long?,
        endTime: Long?,
        label: String,
        extra: String,
    ) : super() {
        mode = 0
        this.name = name
        this.database = database
        this.status = status
        this.hasAudio = hasAudio
        this.hasVideo = hasVideo
        this.isHost = isHost
        this.isRecording = isRecording
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
        this.label = label
        this.extra = extra
    }

    constructor(
        database: MeetingMemberDao,
        status: MemberType,
        hasAudio: Boolean,
        hasVideo: Boolean,
        isHost: Boolean,
        isRecording: Boolean,
        type: ParticipantRole,
        extra: DeviceType,
        startTime: Long?,
        endTime: Long?,
        name: String,
        label: String,
    ) : super() {
        mode = 1
        this.database = database
        this.status = status
        this.hasAudio = hasAudio
        this.hasVideo = hasVideo
        this.isHost = isHost
        this.isRecording = isRecording
        this.type = type
        this.extra = extra
        this.startTime = startTime
        this.endTime = endTime
        this.name = name
        this.label = label
    }

    /**
     * bound must be a SqlPreparedStatement, or the cast throws ClassCastException before any value
     * is bound. The nullable startTime and endTime values are passed to bindLong as they are.
     */
    override fun invoke(bound: Any) {
        when (mode) {
            0 -> {
                val resolvedExtra = extra as String
                val stmt = bound as SqlPreparedStatement

                // Mode 0 layout: name at 0, status through endTime at 1 to 8, label at 9, and the
                // extra string last at 10.
                stmt.bindString(0, name)
                stmt.bindString(1, status.value)
                stmt.bindBoolean(2, hasAudio)
                stmt.bindBoolean(3, hasVideo)
                stmt.bindBoolean(4, isHost)
                stmt.bindBoolean(5, isRecording)
                stmt.bindString(6, type.value)
                stmt.bindLong(7, startTime)
                stmt.bindLong(8, endTime)
                stmt.bindString(9, label)
                stmt.bindString(10, resolvedExtra)
            }

            else -> {
                val resolvedExtra = extra as DeviceType
                val stmt = bound as SqlPreparedStatement

                // Mode 1 layout: status at 0, the four flags at 1 to 4, role at 5, device value at
                // 6, the times at 7 and 8, then name and label at 9 and 10.
                stmt.bindString(0, status.value)
                stmt.bindBoolean(1, hasAudio)
                stmt.bindBoolean(2, hasVideo)
                stmt.bindBoolean(3, isHost)
                stmt.bindBoolean(4, isRecording)
                stmt.bindString(5, type.value)
                // The device's value is converted with toLong so it binds as a LONG parameter.
                stmt.bindLong(6, resolvedExtra.value.toLong())
                stmt.bindLong(7, startTime)
                stmt.bindLong(8, endTime)
                stmt.bindString(9, name)
                stmt.bindString(10, label)
            }
        }
    }
}
