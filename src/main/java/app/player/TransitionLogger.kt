package app.player

import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.CoroutineScope

fun TransitionLogger(
    controller: PlayerController,
    mediaItem: MediaItem?,
    reason: Int
): suspend CoroutineScope.() -> Unit = {
    val currentMediaItem = controller.player?.currentMediaItem?.mediaMetadata?.mediaUri
    logDebug("Media item transitioned to: $currentMediaItem")
}
