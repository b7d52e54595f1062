/*
 * Click listener for the preview's playback controls: kind 0 hides the clicked view and starts
 * playback, and any other kind pauses. Failures when launching either action are caught and
 * logged. A failed start also falls back to preparing the fragment's file URI on the player again.
 */
package app.camera2

import android.net.Uri
import android.view.View
import app.player.PausePlayback
import app.player.PlayerController
import app.player.StartPlayback
import logging.logDebug

class PlaybackController : View.OnClickListener {

    private val fragment: MediaPreviewFragment;
    private val player: PlayerController;
    private val kind: Int;

    constructor(player: PlayerController, fragment: MediaPreviewFragment, kind: Int) {
        this.fragment = fragment;
        this.player = player;
        this.kind = kind;
    }

    override fun onClick(v: View) {
        when (kind) {
            0 -> {
                // The view is hidden before the start attempt, so it stays hidden even if starting
                // fails.
                v.visibility = View.GONE
                val e = runCatching {
                    player.launchInScope(player.dispatcher, StartPlayback(player, null))
                }.exceptionOrNull()
                if (e != null) {
                    fragment.logDebug("Cannot play video | exception: ${e.message}")
                    // Fallback
                    player.prepareMedia(
                        Uri.parse(fragment.fileUri),
                        null,
                        emptyMap(),
                        fragment.viewModelReady,
                        Long.MIN_VALUE
                    )
                }
            }
            else -> {
                // Pause failures have no fallback; the exception is only logged.
                val e = runCatching {
                    player.launchInScope(player.dispatcher, PausePlayback(player, null))
                }.exceptionOrNull()
                if (e != null) {
                    fragment.logDebug("Cannot pause video | exception: ${e.message}")
                }
            }
        }
    }
}
