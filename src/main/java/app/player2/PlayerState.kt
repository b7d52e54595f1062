/*
 * Holds one PlayerController and the Compose state describing it: status, readiness, position,
 * video size and video view bounds. Each mutable state is also exposed through a read-only State
 * that refers to the same object.
 */
package app.player2

import android.content.Context
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Rect
import app.player.PlaybackListener
import app.player.PlayerController

class PlayerState(context: Context) {
    // Player instance
    val player = PlayerController(context).also {
        // The listener receives this state before the fields declared below are initialized.
        it.positionListener = PlaybackListener(this)
    }

    // Player status
    val playbackStatus =  mutableStateOf(PlayerStatus.Stopped)
    val playbackStatusView: State<PlayerStatus> = playbackStatus

    // Ready boolean
    val isReady = mutableStateOf(false)
    val isReadyView: State<Boolean> = isReady

    // Position & duration
    val positionState = mutableStateOf(emptyPosition)
    val positionView: State<PlaybackPosition> = positionState

    // Video size
    val videoSizeState = mutableStateOf(emptyVideoSize)
    val videoSizeView: State<VideoSize> = videoSizeState

    // Bounds of the video view
    val cueState = mutableStateOf<Rect?>(null)
}
