/*
 * Holds one position and a target that is cast back in run, so the constructor used must agree
 * with kind or the cast throws.
 */
package app.camera2

import app.player2.PlayerState

/**
 * Kind 0 moves the fragment's trimmer marker. Any other kind seeks the player of the given
 * PlayerState.
 */
class TrimmerUpdateTask : Runnable {

    private val source: Any;
    private val kind: Int;
    private val position: Long;

    constructor(fragment: MediaPreviewFragment, position: Long, kind: Int) {
        this.source = fragment;
        this.kind = kind;
        this.position = position;
    }

    constructor(playerUI: PlayerState, position: Long, kind: Int) {
        this.source = playerUI;
        this.kind = kind;
        this.position = position;
    }

    override fun run() {
        when (kind) {
            0 -> {
                val fragment: MediaPreviewFragment = (source as MediaPreviewFragment);
                // Tracking is flagged before the position is set. When the trimmer has no state
                // ref, the flag is skipped but the position is still applied.
                fragment.binding.trimmerView.V_trimmerStateRef?.isTrackingPlayback?.value = true
                fragment.binding.trimmerView.setVideoCurrentPosition(position)
            }
            else -> {
                val playerUI: PlayerState = (source as PlayerState);
                playerUI.player.seekTo(position);
            }
        }
    }
}
