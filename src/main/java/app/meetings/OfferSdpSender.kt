package app.meetings

import app.camera.pipeline.ScopedCollector
import app.logging.DeviceHealthLogger
import app.signaling.ErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

internal class OfferSdpSender(
    private val scope: CoroutineScope,
    private val context: MeetingsClient,
    private val offerSdp: String,
    private val connectionState: ConnectionState,
    private val candidates: List<IceCandidate>,
    private val sessionId: String
) {

    @Suppress("UNCHECKED_CAST")
    suspend fun send() {
        val rtcManager = context.rtcManager
        // Logs the start of the screen share downstream, timed by the RTC manager's clock, before
        // the offer goes out.
        DeviceHealthLogger.log(
            eventCategory = EventCategory.SCREEN_SHARE_DOWNSTREAM,
            eventSubCategory = EventSubCategory.SUB_CATEGORY_START,
            time = rtcManager.clock(),
            timestamp = null
        )
        // runCatching turns an exception from the request into a failed result instead of letting
        // it escape send.
        val apiResult = ErrorMapper.toApiResult(runCatching {
            aa.T_2.f(
                ParticipantSyncSuspendLambda(
                    null,
                    offerSdp,
                    candidates,
                    rtcManager,
                    connectionState
                )
            )
        })
        // The response flow is collected only on success. On failure, send returns without
        // collecting anything or throwing.
        if (apiResult.isSuccess()) {
            (apiResult.data() as Flow<Any?>).collect(
                ScopedCollector(
                    scope,
                    context,
                    sessionId,
                    connectionState,
                    4
                )
            )
        }
    }

}
