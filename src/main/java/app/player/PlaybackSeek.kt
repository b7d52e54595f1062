package app.player

import kotlinx.coroutines.CoroutineScope

/**
 * Stops playback; with reset the media items are dropped too, so a new source must be set before
 * playing again.
 */
fun PlaybackSeek(controller: PlayerController, reset: Boolean): suspend CoroutineScope.() -> Unit = {
    controller.player?.let {
        it.stop()
        if (reset) it.clearMediaItems()
    }
}
