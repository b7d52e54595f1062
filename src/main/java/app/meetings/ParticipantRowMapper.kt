package app.meetings

import app.cash.sqldelight.db.SqlCursor
import app.meeting.model.DeviceType
import app.meeting.model.MemberType
import app.meeting.model.ParticipantRole
import app.meeting.model.RTCPMeetingsMember
import app.meeting.model.ViewType
import meeting.state.Converters

/**
 * Maps a MeetingsMemberEntity row (its 23 columns in table order) to an [RTCPMeetingsMember]. Kind 0
 * reads the row alone; any other kind also reads the joined SpotLight, GlobalPin and LocalPin user
 * ids that follow it, a non-null id marking the member spotlighted or pinned.
 */
class ParticipantRowMapper(val dao: Any?, val kind: Int) : (SqlCursor) -> RTCPMeetingsMember {
    override fun invoke(cursor: SqlCursor): RTCPMeetingsMember = RTCPMeetingsMember(
        cursor.getString(2)!!,
        cursor.getString(3),
        cursor.getString(4)?.let { Converters.parseSourceType(it) } ?: ViewType.USER,
        cursor.getString(5)?.let { Converters.parseAudioState(it) } ?: MemberType.SILENT,
        cursor.getString(6)?.let { Converters.parseParticipantRole(it) } ?: ParticipantRole.NONE,
        cursor.getBoolean(7) ?: false,
        cursor.getBoolean(8) ?: false,
        cursor.getBoolean(9) ?: false,
        cursor.getBoolean(10) ?: false,
        cursor.getBoolean(11) ?: false,
        cursor.getLong(22)?.let { Converters.platformFromCode(it.toInt()) } ?: DeviceType.UNKNOWN,
        cursor.getString(16),
        cursor.getString(17),
        cursor.getBoolean(12) ?: false,
        kind != 0 && cursor.getString(23) != null,
        kind != 0 && cursor.getString(24) != null,
        kind != 0 && cursor.getString(25) != null,
        firstJoinedTime = cursor.getLong(19),
        joinedTime = cursor.getLong(20),
    )
}
