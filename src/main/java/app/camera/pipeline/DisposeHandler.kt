package app.camera.pipeline

import androidx.compose.runtime.DisposableEffectResult
import app.player.ReleasePlayer
import app.player2.PlayerState

/**
 * What VideoPlayer's DisposableEffect hands back: kind 7 releases the player of the PlayerState in
 * target when the video leaves the composition.
 */
class DisposeHandler(val kind: Int, val target: Any) : DisposableEffectResult {
    override fun dispose() {
        val player = (target as PlayerState).player
        player.launchInScope(player.dispatcher, ReleasePlayer(player, null))
    }
}
