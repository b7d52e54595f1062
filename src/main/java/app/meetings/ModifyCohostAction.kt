package app.meetings

import meeting.api.MeetingApiClient

/**
 * One co-host change of a conference, as UpdateCoHostsCoroutine builds it: the host [hostId] makes
 * [coHosts] co-hosts of [conferenceId] (everywhere when [isGlobal]), through [repository].
 */
class ModifyCohostAction(
    val actionId: String?,
    val repository: MeetingApiClient,
    val conferenceId: String,
    val hostId: String,
    val coHosts: List<String>,
    val isGlobal: Boolean,
    val isEvent: Boolean,
    val messageId: Long?,
)
