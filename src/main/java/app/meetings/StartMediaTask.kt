/*
 * Starts one media stream for a meeting, selected by kind. Audio and video call a meeting API on
 * the IO dispatcher and then tell the RTC manager that the stream started. The data channel path
 * builds a callback flow and collects it into supplied state. Audio and video stop early when
 * offline or when a chat flow value is present, and stop without notifying when the API call
 * fails.
 */
package app.meetings

import app.common.StateSupplierCollector
import app.meetings.EventLogger
import app.meetings.toClientResult as toOutcome
import app.meetings.CallSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.callbackFlow
import app.meetings.StreamType as StreamKind

internal class StartMediaTask(
    private val kind: Int, // 0=audio, 1=data channel, 2=video
    private val controller: MeetingsClient,
    private val scope: ConnectionState
) : suspend (CoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Audio Task
            0 -> {
                val state = controller.state
                // This returns before any network call when offline or when chatFlow holds a
                // value. After it, callId and meetingId must be non-null, or the `!!` throws.
                if (!controller.networkMonitor.isOnline.value || state.chatFlow.value != null) return
                val callId = state.callId!!
                val meetingId = controller.meetingInfo?.meetingId!!
                val startTime = CallSession.startTimeOf(this.scope)

                val res = withContext(Dispatchers.IO) {
                    app.meetings.MeetingApiCallCoroutine(
                        callId, MediaType.AUDIO, meetingId, startTime
                    )
                }
                // Only a successful API result leads to onStreamStarted; a failed result ends the
                // task silently.
                if (!res.isSuccess()) return
                controller.rtcManager.onStreamStarted(StreamKind.AUDIO)
            }

            // Data channel task
            1 -> {
                val session = controller.rtcManager
                session.clock()
                EventLogger.log(EventCategory.DATA_CHANNEL, EventSubCategory.SUB_CATEGORY_START, null)
                val outcome = runCatching {
                    // Building the flow is wrapped in runCatching, so a failure while creating it
                    // skips collection instead of propagating.
                    callbackFlow(MediaUpdateJob(session, this.scope, null) as suspend ProducerScope<Any?>.() -> Unit)
                }.toOutcome()
                if (outcome.isSuccess()) {
                    outcome.value().collect(StateSupplierCollector(controller, 6, this.scope))
                }
            }

            // Video Task
            else -> {
                val state = controller.state
                if (!controller.networkMonitor.isOnline.value || state.chatFlow.value != null) return
                val callId = state.callId!!
                val meetingId = controller.meetingInfo?.meetingId!!
                val startTime = CallSession.startTimeOf(this.scope)

                val res = withContext(Dispatchers.IO) {
                    app.meetings.MeetingApiCallCoroutine(
                        callId, MediaType.VIDEO, meetingId, startTime
                    )
                }
                if (!res.isSuccess()) return
                controller.rtcManager.onStreamStarted(StreamKind.VIDEO)
            }
        }
    }
}
