/*
 * Sets two pieces of PlayerState: isReady and playbackStatus. onReady and onFirstFrameRendered set
 * isReady. The start of buffering, idle and error clear it. playbackStatus moves between Stopped,
 * Playing, Paused, Ended and Error as the player reports them. Progress and video size are
 * replaced whole on each call.
 */
package app.player

import app.player2.PlaybackPosition
import app.player2.PlayerState
import app.player2.PlayerStatus
import app.player2.VideoSize
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime
import com.google.android.exoplayer2.metadata.Metadata
import com.google.android.exoplayer2.source.LoadEventInfo
import com.google.android.exoplayer2.source.MediaLoadData
import java.io.IOException
import com.google.android.exoplayer2.video.VideoSize as ExoVideoSize

/**
 * The player's position listener: turns what PlayerController reports into PlayerState's Compose
 * state. Events PlayerState keeps nothing for (metadata, timeline, loads) are taken and dropped.
 */
class PlaybackListener(private val state: PlayerState) {

    fun setBuffering(buffering: Boolean) {
        // Only the start of buffering is acted on. Its end leaves isReady false until onReady or a
        // first rendered frame sets it again.
        if (buffering) state.isReady.value = false
    }

    fun onReady() {
        state.isReady.value = true
    }

    fun onFirstFrameRendered() {
        state.isReady.value = true
    }

    fun onIdle() {
        state.isReady.value = false
        // Idle clears readiness as well as marking Stopped, while onPlaybackInactive changes only
        // the status.
        state.playbackStatus.value = PlayerStatus.Stopped
    }

    fun onRenderReady() {
        state.playbackStatus.value = PlayerStatus.Playing
    }

    fun onPlaybackInactive() {
        // The end of the media also stops playback; Ended is kept then.
        if (state.playbackStatus.value != PlayerStatus.Ended) {
            state.playbackStatus.value = PlayerStatus.Paused
        }
    }

    fun onPlaybackEnded() {
        state.playbackStatus.value = PlayerStatus.Ended
    }

    fun onError(error: PlaybackException) {
        state.isReady.value = false
        // The error object is not kept; only readiness and the Error status change.
        state.playbackStatus.value = PlayerStatus.Error
    }

    fun onProgressChanged(position: Long, bufferedPosition: Long, duration: Long, percentage: Double) {
        // The percentage arrives already computed. PositionUpdaterCoroutine sends 0.0 while the
        // duration is unknown, and position 30000 of duration 120000 gives 25.0.
        state.positionState.value = PlaybackPosition(position, bufferedPosition, duration, percentage)
    }

    fun onVideoSizeChanged(size: ExoVideoSize) {
        // The four fields are copied into the app's own VideoSize, so the state holds no ExoPlayer
        // type.
        state.videoSizeState.value =
            VideoSize(size.width, size.height, size.unappliedRotationDegrees, size.pixelWidthHeightRatio)
    }

    fun onTimelineChanged(timeline: Timeline) {}

    fun onPlayerEvent(metadata: MediaMetadata) {}

    fun onMetadata(metadata: Metadata) {}

    fun cancelPrepare() {}

    fun onPrepareSource(eventTime: EventTime, mediaLoadData: MediaLoadData) {}

    fun onMediaSourceSet(eventTime: EventTime) {}

    fun onLoadStarted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

    fun onLoadCompleted(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

    fun onLoadCanceled(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {}

    fun onLoadError(eventTime: EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData, error: IOException) {}
}
