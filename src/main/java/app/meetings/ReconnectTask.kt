/*
 * Runs one of three delayed reconnection steps against an upstream connection, chosen by kind and
 * invoked as a coroutine body. Kind 0 waits one second and then forwards the collected ICE
 * candidates. Kind 1 waits ten seconds, then either moves to the next TURN server or launches a
 * fresh reconnect job. Any other kind marks the status as reconnecting after two seconds. Every
 * read and write goes through the shared controller, so each step sees whatever the connection
 * changed during its delay.
 */
package app.meetings

import app.meeting.model.ConnectionStatus
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ReconnectTask(
    private val kind: Int,
    private val controller: UpStreamConnection
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        when (kind) {
            // Hands the collected ICE candidates over after a second, then clears them
            0 -> {
                delay(1000)
                val candidates = controller.iceCandidates
                if (candidates != null) {
                    val cb = controller.onIceCandidates
                    if (cb != null) {
                        val iceCandidates = candidates.map { it.sdp }
                        cb(iceCandidates, controller.closed, controller.subCategory)
                    }
                }

                // The list is cleared even when no callback was set, so candidates gathered before
                // the delay are dropped rather than kept for later.
                controller.iceCandidates?.clear()
            }
            // After 10s either tries the next server or restarts the upstream
            1 -> {
                delay(10 * 1000)

                if (controller.retryMechanismInProgress && !controller.retryMechanismSuccess) {
                    val i = ++controller.serverIndex
                    // The index wraps around: with three servers, index 2 increments to 3 and is
                    // reset to 0. The `!!` throws if turnServers is null.
                    if (i == controller.turnServers!!.size) controller.serverIndex = 0
                    controller.active = true
                    controller.connect(controller.subCategory)
                } else if (controller.retryMechanismSuccess && !controller.paused) {
                    val supplier = controller.stateSupplier
                    // The supplier is read before the connection is marked closed. A new reconnect
                    // coroutine is then launched on the controller's scope, with errorEvents as
                    // its context.
                    controller.closed = true

                    controller.retryJob?.cancel()
                    controller.subCategory = when (controller.mediaKind.ordinal) {
                        0 -> ConnectionState.RECONNECT_AUDIO_UPSTREAM
                        1 -> ConnectionState.RECONNECT_VIDEO_UPSTREAM
                        2 -> ConnectionState.RECONNECT_SCREEN_SHARE_UPSTREAM
                        else -> throw NoWhenBranchMatchedException()
                    }
                    controller.retryJob = controller.scope.launch(
                        controller.errorEvents,
                        block = UpstreamReconnectCoroutine(controller, supplier, null)
                    )

                }
            }
            else -> {
                delay(2000)
                if (!controller.paused)
                    controller.connectionState.value = ConnectionStatus.RECONNECTING
            }
        }
    }
}
