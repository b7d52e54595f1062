/*
 * Connects the current user to WMS, returning at once if the user is already connected and a
 * session is active. Otherwise it marks the start, records tracking and stage events, and launches
 * two IO workers in the client's work scope. The workers share a CompletableDeferred for the
 * outcome and a Ref through which the watcher reaches the connecting worker's job. invoke suspends
 * until one of them completes the deferred, and a null outcome becomes a ContentTypeException.
 */
package app.meetings

import app.meetings.EventLogger as EventTracker
import app.util.TextCompat
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.coroutineScope
import app.callback.ContentTypeException
import app.meetings.EventCategory
import app.meeting.model.RTCPWMSConfiguration
import app.meetings.ConnectionState as ConnectionEvent

class WmsConnectRoutine(
    private val controller: MeetingsClient,
) {
    suspend operator fun invoke(scope: CoroutineScope): ApiResult<Unit> {
        val config = controller.wmsConfiguration
        val workScope = controller.workScope
        val callState = controller.state
        if (config == null) {
            throw ContentTypeException(
                "Internal pex is not available right now, please implement `RTCPWMSConfiguration` while initMeetingSession.",
                null,
            )
        }

        // Requires a user in the client state; a null user throws NullPointerException here,
        // before any event is recorded.
        val userId = callState.user?.id!!
        if (config.isUserConnected(userId) && config.activeSession != null) {
            return RTCPMeetingsClientResult(Unit)
        }
        // Marks the connect attempt on the configuration before any worker starts, so both workers
        // see it.
        config.onConnectStart(callState.user?.id!!)

        EventTracker.track(
            EventCategory.WMS_CONNECTION,
            EventSubCategory.SUB_CATEGORY_START,
            null,
        )
        TextCompat.logStage(
            ConnectionEvent.WMS_CONNECTION,
            ConnectionStage.INITIATED,
        )

        // Both workers report through firstResult; the watcher gets the second worker's job via pollingJob.
        val pollingJob = Ref.ObjectRef<Job?>()
        // A CompletableDeferred completes only once, so whichever worker reports first decides the
        // result.
        val firstResult = CompletableDeferred<ApiResult<Unit>?>()

        // Both workers belong to workScope, not the caller's scope, so cancelling the caller does
        // not cancel them, and the coroutineScope in connectWms does not wait for them.
        workScope.launch(Dispatchers.IO) {
            watchConnection(config, controller, pollingJob, firstResult)
        }
        pollingJob.element = workScope.launch(Dispatchers.IO) {
            openConnection(config, controller, firstResult)
        }

        return firstResult.await()
            ?: throw ContentTypeException(
                "Internal pex is not available right now, please implement `RTCPWMSConfiguration` while initMeetingSession.",
                null,
            )
    }
}

/** Connects to WMS for this client's meeting in the caller's scope. */
suspend fun MeetingsClient.connectWms(): ApiResult<Unit> = coroutineScope { WmsConnectRoutine(this@connectWms)(this) }

/** Registers the user's WMS session; its connection-state callback completes [firstResult]. */
private suspend fun watchConnection(
    config: RTCPWMSConfiguration, controller: MeetingsClient, pollingJob: Ref.ObjectRef<Job?>, firstResult: CompletableDeferred<ApiResult<Unit>?>
) = WmsConnectCoroutine(config, controller, pollingJob, firstResult).run()
