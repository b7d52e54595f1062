/*
 * A plain value holding one meeting's state: its flags for streaming, recording, activity and
 * waiting room, its layout and speaker counts, its conference id and key, and non-null creator and
 * host records.
 */
package app.meeting.model

data class MeetingDetails (
    val title: String?,
    val isStreaming: Boolean,
    val recording: Boolean,
    val layoutType: Int?,
    val isActive: Boolean,
    val type: String?,
    val speakerCount: Int?,
    val mainSpeakerCount: Int?,
    val memberType: String?,
    val creator: MeetingCreator,
    val mode: String?,
    val waitingRoomEnabled: Boolean,
    val confId: String?,
    val confKey: String?,
    val host: HostDetails,
    val startTime: Long?,
    val memberConnectionMode: String?,
    val skipWaitingRoom: Boolean,
    val gridLayoutSize: Int?,
) {
    /** The stored details with the meeting's connection: active while connected; empty details while none are stored. */
    constructor(cached: MeetingDetails?, connectionStatus: ConnectionStatus) : this(
        cached?.title, cached?.isStreaming == true, cached?.recording == true, cached?.layoutType,
        connectionStatus == ConnectionStatus.CONNECTED, cached?.type, cached?.speakerCount, cached?.mainSpeakerCount,
        cached?.memberType, cached?.creator ?: MeetingCreator(), cached?.mode, cached?.waitingRoomEnabled == true,
        cached?.confId, cached?.confKey, cached?.host ?: HostDetails(null, null), cached?.startTime,
        cached?.memberConnectionMode, cached?.skipWaitingRoom == true, cached?.gridLayoutSize,
    )
}
