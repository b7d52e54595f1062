package app.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.video.VideoSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

/**
 * Coroutine bodies that PlayerListener launches for the player's state changes. Each reads the
 * position listener once and does nothing when there is none.
 */
fun PlayerErrorAction(controller: PlayerController, error: PlaybackException): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onError(error)
}

fun IdleStateAction(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onIdle()
}

fun PlaybackReadyAction(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onReady()
    controller.playbackListener?.invoke()
}

fun VideoSizeAction(controller: PlayerController, size: VideoSize): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onVideoSizeChanged(size)
}

fun TracksResetAction(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onFirstFrameRendered()
}

/**
 * Run on the main dispatcher when playback has ended.
 */
fun ResetPlayerBlock(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    controller.positionListener?.onPlaybackEnded()
}

/**
 * Reports the current position once. It runs on the playback thread, where the player may be
 * read. The percentage is of the duration, 0 while the duration is unknown.
 */
fun PositionUpdaterCoroutine(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    val player = controller.player
    val listener = controller.positionListener
    if (player != null && listener != null) {
        val position = player.currentPosition
        val duration = player.duration
        val percentage = if (duration > 0 && duration != C.TIME_UNSET) position * 100.0 / duration else 0.0
        listener.onProgressChanged(position, player.bufferedPosition, duration, percentage)
    }
}

/**
 * The position job started once the player is ready: it reports the position every 500 ms until
 * it is cancelled (buffering, idle, error, or a new prepare).
 */
fun StopPlaybackAction(controller: PlayerController): suspend CoroutineScope.() -> Unit = {
    while (isActive) {
        withContext(controller.dispatcher, PositionUpdaterCoroutine(controller))
        delay(500L)
    }
}
