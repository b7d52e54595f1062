/*
 * Starts a screen-share downstream exchange. It logs a start event stamped with the call session's
 * clock, then builds a callback flow around the offer SDP, candidates and connection state. If
 * building succeeds, it collects that flow with a ScopedCollector bound to the same scope, client,
 * session id and state.
 */
package app.meetings

import app.camera.pipeline.ScopedCollector
import app.meetings.EventLogger as DeviceHealthLogger
import app.signaling.ErrorMapper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.coroutines.Continuation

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
        DeviceHealthLogger.log(
            eventCategory = EventCategory.SCREEN_SHARE_DOWNSTREAM,
            eventSubCategory = EventSubCategory.SUB_CATEGORY_START,
            time = rtcManager.clock(),
            timestamp = null
        )
        // runCatching covers only building the flow, because a callbackFlow body runs when it is
        // collected; errors raised while collecting propagate out of send rather than becoming a
        // failed result.
        val apiResult = ErrorMapper.toApiResult(runCatching {
            callbackFlow(
                ParticipantSyncSuspendLambda(
                    null,
                    offerSdp,
                    candidates,
                    rtcManager,
                    connectionState
                )
            )
        })
        // A failed result ends send with nothing collected.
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

/** The remote candidates of the start response, as the client hands them on untyped. */
private typealias IceCandidate = Any?

/** The screen-share downstream's flow body for the untyped candidates: they are the connection's IceCandidateWrappers. */
@Suppress("UNCHECKED_CAST")
private fun ParticipantSyncSuspendLambda(continuation: Continuation<*>?, key: String, participants: List<Any?>, presenter: CallSession, listener: ConnectionState) =
    ParticipantSyncSuspendLambda(continuation, key, participants as List<app.webrtc2.IceCandidateWrapper>, presenter, listener)
