/*
 * Keeps polling a downstream connection while the coroutine scope is active. When WMS and the
 * network are both usable, it restarts the connection's signalling for its stream type.
 */
package app.meetings

import app.events.sendEvent
import app.events.updateStage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

internal suspend fun DownStreamConnection.downstreamReconnectLoop(
    wmsValid: StateSupplier, coroutineScope: CoroutineScope
) {
    while (coroutineScope.isActive) {
        BaseMeetingsClient.logger?.logD(
            "DownStreamConnection", "startReconnection mediaConnectionMode=$mediaConnectionMode, wmsConnected=${
                wmsValid.invoke()
            }, isNetworkAvailable=${networkAvailable.invoke()}"
        )
        // Check if WMS and network is valid
        if (wmsValid.invoke() == true && networkAvailable.invoke()) {
            // The old connection is disposed before the event and the INITIATED stage are issued
            // for the same stream type.
            disposeConnection(category)
            category.sendEvent(
                when (mediaConnectionMode) {
                    StreamType.AUDIO -> AudioDownstreamEvent()
                    StreamType.VIDEO -> VideoDownstreamState()
                    StreamType.SCREEN_SHARE -> ScreenShareDownstreamType()
                }
            )
            category.updateStage(
                ConnectionStage.INITIATED,
                when (mediaConnectionMode) {
                    StreamType.AUDIO -> AudioDownstreamEvent()
                    StreamType.VIDEO -> VideoDownstreamState()
                    StreamType.SCREEN_SHARE -> ScreenShareDownstreamType()
                }
            )
            mediaSettings?.onDisconnected()
            // After a restart, the loop waits 14 s plus the 1 s below, so restarts happen at most
            // once every 15 s. Otherwise it checks once per second.
            delay(14000L)
        }
        delay(1000L)
    }
}
