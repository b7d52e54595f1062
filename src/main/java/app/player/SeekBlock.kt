package app.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.source.ClippingMediaSource
import kotlinx.coroutines.CoroutineScope

/**
 * Gives the player a media source for the current URI and prepares it. A range with a positive
 * start or end (milliseconds) plays only that part; 0 and C.TIME_END_OF_SOURCE (Long.MIN_VALUE)
 * as end mean the end of the media. type follows createMediaSource.
 */
fun SeekBlock(
    controller: PlayerController,
    type: Int?,
    startMs: Long,
    endMs: Long
): suspend CoroutineScope.() -> Unit = {
    val player = controller.player
    val uri = controller.mediaUris.firstOrNull()
    if (player != null && uri != null) {
        val source = controller.createMediaSource(uri, type)
        if (startMs > 0L || endMs > 0L) {
            val endUs = if (endMs > 0L) endMs * 1000L else C.TIME_END_OF_SOURCE
            player.setMediaSource(ClippingMediaSource(source, startMs * 1000L, endUs))
        } else {
            player.setMediaSource(source)
        }
        player.prepare()
    }
}
