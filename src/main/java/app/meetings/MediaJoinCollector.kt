/*
 * Starts the upstream audio path for a meetings client and then follows its connection state.
 * invoke logs a start event, wraps a callback flow around the audio-track start step, and turns
 * the outcome into a result. Only on success does it collect that flow with a collector tied to
 * the caller's scope and the client.
 */
package app.meetings

import app.meetings.MeetingsRepositoryFlows as AppEnvironment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import app.meetings.EventLogger as StreamEvents
import app.meetings.EventCategory
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow

internal class MediaJoinCollector(
        private val session: MeetingsClient,
        private val mode: ConnectionState,
        private val enabled: Boolean
) {
    /**
     * Suspends while the flow is collected. It returns when the flow completes, or at once if the
     * outcome is not a success.
     */
    suspend fun invoke(scope: CoroutineScope) {
        val rtcManager: CallSession = session.rtcManager
        val streamType = EventCategory.AUDIO_UPSTREAM
        val subCategory = EventSubCategory.SUB_CATEGORY_START
        rtcManager.clock.invoke()
        StreamEvents.log(streamType, subCategory, null, 48)
        // callbackFlow is cold: its producer block runs only when the flow is collected.
        // runCatching therefore covers building the flow, and errors raised by the producer come
        // out of collect below.
        val result =
                runCatching {
                    callbackFlow(
                            AudioTrackStartSuspendLambda(
                                    rtcManager,
                                    enabled,
                                    mode,
                                    null,
                            ) as suspend ProducerScope<Any?>.() -> Unit
                    )
                }
        val outcome = AppEnvironment.fromResult(result)
        if (outcome.isSuccess()) {
            @Suppress("UNCHECKED_CAST")
            val flow = outcome.data() as Flow<Any?>
            // The unchecked cast relies on a successful outcome carrying the flow built above.
            flow.collect(ConnectionStateCollector(scope, session, mode, 1))
        }
    }
}
