package participants

import app.meeting.model.MemberType
import app.meeting.model.RTCPMeetingsMember
import app.meetings.ParticipantInfo
import meeting.state.Converters

/** The participant details (the participants-details call, a conference action's participant list) as member rows. */
object ParticipantMapper {
    /**
     * A listed participant is an active member of the conference (the details carry no member type, and the row's default,
     * SILENT, would restrict its mic); the role comes from the ACL name and the device from its code; an entry without a
     * user id has no row.
     */
    fun toEntities(participants: List<ParticipantInfo>): List<RTCPMeetingsMember> =
        participants.mapNotNull { participant ->
            participant.userId?.let { userId ->
                RTCPMeetingsMember(
                    userId,
                    participant.dName,
                    memberType = MemberType.ACTIVE,
                    role = Converters.parseParticipantRole(participant.aclName ?: ""),
                    deviceType = Converters.platformFromCode(participant.deviceType ?: -1)
                )
            }
        }
}
