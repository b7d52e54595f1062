/*
 * Copies the response into the meeting details unchanged, field by field. The exceptions are that
 * the host's name and id are combined into one HostDetails, and the creator is always a new empty
 * MeetingCreator rather than taken from the response.
 */
package mapper

import app.meeting.model.HostDetails
import app.meeting.model.MeetingCreator
import app.meeting.model.MeetingDetails
import app.meetings.ConferenceResponse

/** Maps the conference the details call returns onto the meeting details the state holds, field by field. */
object ConferenceMapper {
    /**
     * Named arguments make the mapping independent of parameter order; any MeetingDetails
     * parameter not listed here takes its declared default.
     */
    fun toConferenceDetails(conference: ConferenceResponse): MeetingDetails = MeetingDetails(
        title = conference.title,
        isStreaming = conference.isStreaming,
        recording = conference.recording,
        layoutType = conference.layoutType,
        isActive = conference.isActive,
        type = conference.type,
        speakerCount = conference.speakerCount,
        mainSpeakerCount = conference.mainSpeakerCount,
        memberType = conference.memberType,
        creator = MeetingCreator(),
        mode = conference.mode,
        waitingRoomEnabled = conference.waitingRoomEnabled,
        confId = conference.confId,
        confKey = conference.confKey,
        host = HostDetails(conference.hostName, conference.hostId),
        startTime = conference.startTime,
        memberConnectionMode = conference.memberConnectionMode,
        skipWaitingRoom = conference.skipWaitingRoom,
        gridLayoutSize = conference.gridLayoutSize,
    )
}
