/*
 * Acts as one function object with two behaviours chosen by kind. Kind 0 builds a TextureView from
 * a Context, hands it to the player and returns it, while any other kind returns a DisposeHandler
 * for the same state.
 */
package app.player2

import android.content.Context
import android.view.TextureView
import app.camera.pipeline.DisposeHandler
import app.player.SetTextureView

class PlayerCallback(
    val kind: Int,
    val playerState: PlayerState,
) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // The cast throws if arg is not a Context.
                val view = TextureView(arg as Context)

                val player = playerState.player
                player.textureView = view
                player.launchInScope(player.dispatcher, SetTextureView(player, view, null))

                return view
            }
            else -> {
                return DisposeHandler(7, playerState)
            }
        }
    }
}
