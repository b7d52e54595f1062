/*
 * Turns player callbacks into actions that run on the owner's scope, most of them on the main
 * dispatcher, so handlers touch shared controller state from one thread. The class holds no state
 * of its own and reads and writes the owner's player, positionJob and positionListener. The
 * position job is started when playback reaches the ready state. It is cancelled and cleared on
 * error, idle or buffering, so the next ready state can start a fresh one.
 */
package app.player

import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.video.VideoSize
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PlayerListener(val owner: PlayerController) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // The error action is queued before the job is cancelled, and positionJob is set to null
        // so that the null check in the ready branch lets a new job start.
        owner.launchInScope(Dispatchers.Main, PlayerErrorAction(owner, error))
        owner.positionJob?.cancel()
        owner.positionJob = null
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        owner.launchInScope(Dispatchers.Main, TimelineUpdater(owner, timeline, reason))
    }

    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        val uri = mediaItem?.localConfiguration?.uri
        owner.launchInScope(Dispatchers.Main, TransitionLogger(owner, mediaItem, reason))
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // State 3 is ready; a suppression reason of 0 means playback is not suppressed
        if (isPlaying) {
            val p = owner.player
            if (p != null && p.playbackState == 3 && p.playWhenReady) {
                if (p.playbackSuppressionReason == 0) {
                    owner.launchInScope(Dispatchers.Main, NotifyReady(owner, null))
                    return
                }
            }
        }
        // When isPlaying turns false but the player is still ready, wants to play and is not
        // suppressed, the stopped notice is skipped. If the player is null, nothing is sent.
        if (!isPlaying) {
            val p = owner.player
            if (p != null) {
                if (p.playbackState == 3 && p.playWhenReady) {
                    if (p.playbackSuppressionReason == 0) {
                        return
                    }
                }
                owner.launchInScope(Dispatchers.Main, NotifyPlaybackStopped(owner, null))
            }
        }
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        if (playWhenReady) {
            owner.launchInScope(Dispatchers.Main, NotifyFirstFrame(owner, null))
        } else {
            owner.launchInScope(Dispatchers.Main, NotifyPlaybackPaused(owner, null))
        }
    }

    override fun onPlaybackStateChanged(state: Int) {
        // Buffering is reported as true only for state 2 and as false for every other state,
        // including idle and ended.
        owner.positionListener?.setBuffering(state == 2)
        // 1 idle, 2 buffering, 3 ready, 4 ended
        when (state) {
            1 -> {
                owner.launchInScope(Dispatchers.Main, IdleStateAction(owner))
                owner.positionJob?.cancel()
                owner.positionJob = null
            }
            2 -> {
                owner.positionJob?.cancel()
                owner.positionJob = null
            }
            3 -> {
                owner.launchInScope(Dispatchers.Main, PlaybackReadyAction(owner))
                // A job is launched only when none exists, so a second ready callback does not
                // start a duplicate position job.
                if (owner.positionJob == null) {
                    owner.positionJob?.cancel()
                    owner.positionJob = owner.playerScope?.launch(block = StopPlaybackAction(owner))
                }
            }
            4 -> {
                // The ended state uses owner.dispatcher instead of Dispatchers.Main and leaves any
                // running position job in place.
                owner.launchInScope(owner.dispatcher, PositionUpdater(owner))
            }
        }
    }

    override fun onMediaMetadataChanged(meta: MediaMetadata) {
        owner.launchInScope(Dispatchers.Main, ForwardEvent(owner, meta, null))
    }

    override fun onVideoSizeChanged(size: VideoSize) {
        owner.launchInScope(Dispatchers.Main, VideoSizeAction(owner, size))
    }

    override fun onRenderedFirstFrame() {
        owner.launchInScope(Dispatchers.Main, TracksResetAction(owner))
    }

    override fun onMetadata(metadata: Metadata) {
        owner.launchInScope(Dispatchers.Main, ForwardMetadata(owner, metadata, null))
    }
}
