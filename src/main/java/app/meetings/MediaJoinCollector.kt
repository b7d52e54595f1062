package app.meetings

import common.AppEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import metrics.StreamEvents

internal class MediaJoinCollector(
        private val session: MeetingsClient,
        private val mode: ConnectionState,
        private val enabled: Boolean
) {
    /**
     * Starts the upstream audio track and, only if that succeeds, collects its flow into
     * ConnectionStateCollector until the flow completes.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val rtcManager: CallSession = session.rtcManager
        val streamType = StreamType.AUDIO_UPSTREAM
        val subCategory = EventSubCategory.SUB_CATEGORY_START
        rtcManager.clock.invoke()
        StreamEvents.log(streamType, subCategory, null, 48)
        // runCatching turns a thrown start failure into a failed result, so the flow is skipped
        // instead of the exception leaving invoke.
        val result =
                runCatching {
                    aa.T_2.f(
                            AudioTrackStartSuspendLambda(
                                    rtcManager,
                                    enabled,
                                    mode,
                                    null,
                            )
                    )
                }
        val outcome = AppEnvironment.fromResult(result)
        if (outcome.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            val flow = outcome.data() as Flow<Any?>
            flow.collect(ConnectionStateCollector(scope, session, mode, 1))
        }
    }
}
