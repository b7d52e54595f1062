package app.meetings

import kotlinx.serialization.Serializable

/**
 * The conference the details call (GET conferences/{id}) returns: the fields the meeting details
 * are made of, the conference's rooms and its status.
 */
@Serializable
data class ConferenceResponse(
    val title: String? = null,
    val isStreaming: Boolean = false,
    val recording: Boolean = false,
    val layoutType: Int? = null,
    val type: String? = null,
    val speakerCount: Int? = null,
    val mainSpeakerCount: Int? = null,
    val memberType: String? = null,
    val mode: String? = null,
    val waitingRoomEnabled: Boolean = false,
    val confId: String? = null,
    val confKey: String? = null,
    val hostName: String? = null,
    val hostId: String? = null,
    val startTime: Long? = null,
    val memberConnectionMode: String? = null,
    val skipWaitingRoom: Boolean = false,
    val gridLayoutSize: Int? = null,
    val rooms: List<String>? = null,
    val isActive: Boolean = false,
    val isNotStarted: Boolean = false,
)
