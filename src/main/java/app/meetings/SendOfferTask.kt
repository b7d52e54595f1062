/*
 * Starts a downstream video setup. It ticks the RTC manager's clock and logs a start event. It
 * then builds a callback flow from the offer SDP and tracks, and collects it with a
 * connection-state collector only if building succeeded.
 */
package app.meetings

import app.meetings.EventLogger
import app.meetings.toClientResult as toOutcome
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.CoroutineScope

internal class SendOfferTask(
    private val controller: MeetingsClient,
    private val offerSdp: String,
    private val scope: ConnectionState,
    private val tracks: List<Any?>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val session = controller.rtcManager
        session.clock()
        EventLogger.log(EventCategory.VIDEO_DOWNSTREAM, EventSubCategory.SUB_CATEGORY_START, null)

        val outcome = runCatching {
            callbackFlow(ConnectionSetup(null, offerSdp, tracks, session, this.scope))
        }.toOutcome()
        if (outcome.isSuccess()) {
            outcome.value().collect(ConnectionStateCollector(scope, controller, this.scope, 2))
        }
    }
}
