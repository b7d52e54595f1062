package app.meetings

import app.meeting.model.RTCPMeetingsConfigurations

// Other names the join, start and WMS flows read the call state's parts by.

/** The joined conference's configuration (user, modes and ACL). */
val CallStateHolder.conferenceInfo: RTCPMeetingsConfigurations? get() = callInfo
