/*
 * Builds a coroutine body that logs the new media item's URI, printing null when the item or its
 * local configuration is absent.
 */
package app.player

import com.google.android.exoplayer2.MediaItem
import kotlinx.coroutines.CoroutineScope
import logging.logDebug

fun TransitionLogger(
    controller: PlayerController,
    mediaItem: MediaItem?,
    reason: Int
): suspend CoroutineScope.() -> Unit = {
    val currentMediaItem = mediaItem?.localConfiguration?.uri
    logDebug("Media item transitioned to: $currentMediaItem")
}
