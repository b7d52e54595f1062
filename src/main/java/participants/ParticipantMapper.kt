package participants

import app.meeting.model.DeviceType
import app.meeting.model.RTCPMeetingsMember
import app.meetings.ParticipantInfo
import meeting.state.Converters

/** Turns the participant details the REST call returns into the member rows the client stores. */
object ParticipantMapper {
    /** One member per participant with a user id, its name and device type taken over by name; null for no list. */
    fun toEntities(participants: List<ParticipantInfo>?): List<RTCPMeetingsMember>? =
        participants?.filter { it.userId != null }?.map { participant ->
            RTCPMeetingsMember(
                rtcpUserId = participant.userId!!,
                name = participant.dName,
                deviceType = participant.deviceType?.let { Converters.platformFromCode(it) } ?: DeviceType.UNKNOWN
            )
        }
}
