package app.meetings

import kotlinx.coroutines.CoroutineScope

/** Run when the upstream audio reports CONNECTED: its start ends, as the downstream reports its own. */
class StreamConnectedCoroutine(
    private val client: MeetingsClient, private val data: MeetingsMediaData, private val state: ConnectionState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventLogger.log(EventCategory.AUDIO_UPSTREAM, EventSubCategory.SUB_CATEGORY_END, client.rtcManager.clock())
    }
}

/** Run when the data channel reports CONNECTED: its start ends. */
class ChannelConnectedCoroutine(
    private val client: MeetingsClient, private val data: MeetingsMediaData, private val state: ConnectionState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        EventLogger.log(EventCategory.DATA_CHANNEL, EventSubCategory.SUB_CATEGORY_END, client.rtcManager.clock())
    }
}
