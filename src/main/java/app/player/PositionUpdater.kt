/*
 * Builds a coroutine body that cancels the position job and runs ResetPlayerBlock on the main
 * thread. Then, while positionTracking is set, it pauses the player, moves it to the default
 * position, and reports progress with position zero to any positionListener.
 */
package app.player

import com.google.android.exoplayer2.C
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

fun PositionUpdater(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    controller.positionJob?.cancel()
    controller.positionJob = null

    withContext(Dispatchers.Main, ResetPlayerBlock(controller))

    if (controller.positionTracking) {
        controller.player?.playWhenReady = false
        controller.player?.seekToDefaultPosition()
        val listener = controller.positionListener
        if (listener != null) {
            val bufferedPosition = controller.player?.bufferedPosition ?: C.TIME_UNSET
            listener.onProgressChanged(
                0L,
                bufferedPosition,
                controller.getCurrentPosition(),
                0.0
            )
        }
    }
}
