package app.player

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultAllocator

/**
 * Releases the previous player, builds a new one, attaches listeners and applies playWhenReady.
 */
internal suspend fun setupPlayer(
    owner: PlayerController,
    mediaSourceFactory: DefaultTrackSelector,
    playWhenReady: Boolean,
) {
    val prev = owner.player
    // The previous player is released before the replacement is built and stored in owner.player.
    prev?.release()

    val ctx = owner.context
    val renderersFactory = DefaultRenderersFactory(ctx).apply {
        setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
        setEnableDecoderFallback(true)
    }
    @Suppress("DEPRECATION")
    val playerBuilder = SimpleExoPlayer.Builder(ctx, renderersFactory).apply {
        setLooper(owner.playbackLooper)
        setTrackSelector(mediaSourceFactory)
    }
    // Buffer durations: 2000 ms min, 31000 ms max, no extra buffer before playback, 30000 ms back
    // buffer kept from the key frame before it. The builder checks that each value is at least
    // the one it depends on.
    val allocator = DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE)
    val loadControl = DefaultLoadControl.Builder()
        .setAllocator(allocator)
        .setBufferDurationsMs(2000, 31000, 0, 0)
        .setPrioritizeTimeOverSizeThresholds(true)
        .setBackBuffer(30000, true)
        .build()
    playerBuilder.setLoadControl(loadControl)
    @Suppress("DEPRECATION")
    owner.player = playerBuilder.build().apply {
        owner.attachTextureView(this, owner.textureView)
        // The playback thread runs in foreground mode, so its decoders are kept between items.
        setForegroundMode(true)
        setPlayWhenReady(playWhenReady)
        addListener(owner.eventListener)
        addAnalyticsListener(owner.sessionListener)
    }
}
