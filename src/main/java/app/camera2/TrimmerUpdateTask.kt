package app.camera2

import app.media2.MediaPlayerUi

/**
 * Kind 0 moves the fragment's trimmer marker. Any other kind seeks the player of the given
 * MediaPlayerUi.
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

    constructor(playerUI: MediaPlayerUi, position: Long, kind: Int) {
        this.source = playerUI;
        this.kind = kind;
        this.position = position;
    }

    override fun run() {
        when (kind) {
            0 -> {
                val fragment: MediaPreviewFragment = (source as MediaPreviewFragment);
                // Playback tracking is switched on before the position is set.
                fragment.binding.videoTrimmer.trimmerState?.isTrackingPlayback?.value = true
                fragment.binding.videoTrimmer.setVideoCurrentPosition(position)
            }
            else -> {
                val playerUI: MediaPlayerUi = (source as MediaPlayerUi);
                playerUI.player.seekTo(position);
            }
        }
    }
}
