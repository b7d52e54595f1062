/*
 * Wraps one ExoPlayer so that its commands run on a dedicated background looper thread, which the
 * constructor starts and turns into a coroutine dispatcher. prepareMedia must come first: it
 * resets the URI list and request headers, replaces the coroutine scope, and queues player setup
 * followed by an initial seek. Until then, launchInScope has no scope, so every later command is
 * dropped. Each later command is queued as a coroutine on that thread. createMediaSource builds
 * DASH, SmoothStreaming, HLS or progressive sources from one data source factory, whose HTTP side
 * carries the user agent, timeouts, headers and a process-wide cookie manager.
 */
package app.player

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.SurfaceTexture
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.view.TextureView
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.dash.DashMediaSource.Factory as DashMediaSourceFactory
import com.google.android.exoplayer2.source.dash.DefaultDashChunkSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource.Factory as HlsMediaSourceFactory
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource.Factory as SsMediaSourceFactory
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlin.coroutines.Continuation

class PlayerController(val context: Context) {

    /**
     * A plain Java field, so the Java task classes can read and assign it; commands that reach it
     * through ?. do nothing while it is null.
     */
    @JvmField
    var player: SimpleExoPlayer? = null
    val mediaUris = ArrayList<Uri>()
    /**
     * Property initializers run before the init block, so these listeners receive a controller
     * whose looper, dispatcher and HTTP fields are still unassigned.
     */
    internal val eventListener = PlayerListener(this)
    val sessionListener = PlayerHolder(this)
    val playbackLooper: Looper
    @JvmField
    var playerScope: CoroutineScope? = null
    val dispatcher: HandlerDispatcher
    val positionTracking: Boolean
    var positionJob: Job? = null
    var textureView: TextureView? = null
    @JvmField
    var positionListener: PlaybackListener? = null
    val cookieManager: CookieManager
    val httpConfig: DefaultHttpDataSource.Factory
    /**
     * Declared nullable but always assigned in init, which is why createMediaSource applies !! to
     * it.
     */
    val dataSourceFactory: DefaultDataSource.Factory?
    var loadErrorPolicy: HlsPlaylistParserFactory? = null
    // Told once the player reports it is ready, for callers that only need that moment.
    var playbackListener: (() -> Unit)? = null

    init {
        val handlerName = "Exo-Handler-${this.hashCode()}"
        // The thread must be started before its looper is read, because getLooper returns null for
        // an unstarted thread; the second argument is the thread priority.
        val thread = HandlerThread("Exo-Thread-${this.hashCode()}", -2)
        thread.start()
        playbackLooper = thread.looper
        val handler = Handler(playbackLooper)
        dispatcher = handler.asCoroutineDispatcher(handlerName)
        positionTracking = true
        cookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
        // Cross-protocol redirects let a request follow an http-to-https redirect or the reverse.
        val t = DefaultHttpDataSource.Factory().apply {
            setUserAgent(buildUserAgent(context))
            setConnectTimeoutMs(8000)
            setReadTimeoutMs(8000)
            setAllowCrossProtocolRedirects(true)
        }
        httpConfig = t
        // As the JVM-wide default, this manager gives cookies to every HttpURLConnection in the
        // process. A new controller always replaces the previous default, since its manager is a
        // fresh object.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // Local schemes such as file, asset and content are read directly, while http and https
        // requests go through httpConfig.
        dataSourceFactory = DefaultDataSource.Factory(context, httpConfig)
    }

    private fun buildUserAgent(context: Context): String {
        // A failed lookup gives "?", so the agent reads like "SampleVideoApp/? (Linux;Android …)
        // ExoPlayerLib/2.16.1".
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (_: PackageManager.NameNotFoundException) {
            "?"
        }
        return "SampleVideoApp/$versionName (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.16.1"
    }

    fun checkInitialized() {
        // Throws IllegalStateException with this message while player is null.
        checkNotNull(player) {
            "Player must be initialized before performing this operation. Call MediaPlayerController.initMedia() to init player."
        }
    }

    fun getCurrentPosition(): Long {
        return player?.duration ?: C.TIME_UNSET
    }

    fun prepareMedia(
        mediaUri: Uri,
        type: Int?,
        headers: Map<String, String>,
        playWhenReady: Boolean,
        calculatedOffset: Long
    ) {
        val scope = dispatcher
        mediaUris.clear()
        mediaUris += mediaUri
        // Replace the default request headers of the HTTP data source. They are cleared and
        // refilled under one lock, so a reader never sees a half-replaced set. The previous
        // media's headers are dropped, and an empty map leaves none.
        httpConfig.setDefaultRequestProperties(headers)
        // A fresh adaptive track selector is built for each media and handed to setupPlayer.
        val bufferingStrategy = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(context, bufferingStrategy)
        // Cancelling the old scope stops queued or running commands for the previous media. The
        // SupervisorJob keeps one failed command from cancelling the others in the new scope.
        playerScope?.cancel()
        playerScope = CoroutineScope(scope + SupervisorJob())
        // Both launches are posted to the same handler in this order, so setupPlayer starts before
        // SeekBlock, which receives the type and calculatedOffset.
        launchInScope(scope) { setupPlayer(this@PlayerController, trackSelector, playWhenReady) }
        launchInScope(scope, SeekBlock(this, type, 0L, calculatedOffset))
    }

    /**
     * Returns null and drops the block until prepareMedia has created a scope.
     */
    fun launchInScope(scope: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job? {
        return playerScope?.launch(scope, block = block)
    }

    /**
     * The same for the coroutine bodies written as Java SuspendLambda classes (StartPlayback,
     * ReleasePlayer ...), which Kotlin sees as plain two-argument functions.
     */
    @JvmName("launchTask")
    fun launchInScope(scope: CoroutineDispatcher, block: (CoroutineScope, Continuation<Unit>) -> Any?): Job? {
        // Both overloads erase to Function2 on the JVM, hence the separate JVM name; the cast
        // checks only for Function2 at run time.
        @Suppress("UNCHECKED_CAST")
        return launchInScope(scope, block as suspend CoroutineScope.() -> Unit)
    }

    /**
     * These commands only queue work on the playback thread and return at once.
     */
    fun play() {
        launchInScope(dispatcher, StartPlayback(this, null))
    }

    fun pausePlayback() {
        launchInScope(dispatcher, PausePlayback(this, null))
    }

    fun setPlaybackSpeed(speed: Float) {
        launchInScope(dispatcher, SetPlaybackSpeed(this, speed, null))
    }

    fun seekToDefaultPosition() {
        launchInScope(dispatcher, SeekToDefaultPosition(this, null))
    }

    /**
     * Makes [view] the video output of [player]. The view tells of its surface (available, resized, destroyed) on the
     * main thread, while the player is used on its own thread only, so its listener hands each of these on to that thread;
     * a destroyed surface is released once the player has let it go.
     */
    fun attachTextureView(player: SimpleExoPlayer, view: TextureView?) {
        player.setVideoTextureView(view)
        // With no view, or a view without a listener, only the output is set; otherwise the
        // wrapped listener is whatever the view holds after setVideoTextureView.
        val listener = view?.surfaceTextureListener ?: return
        val handler = Handler(playbackLooper)
        // Delegation leaves onSurfaceTextureUpdated on the calling thread; only the three
        // overridden callbacks move to the playback thread.
        view.surfaceTextureListener = object : TextureView.SurfaceTextureListener by listener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                handler.post { listener.onSurfaceTextureAvailable(surface, width, height) }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                handler.post { listener.onSurfaceTextureSizeChanged(surface, width, height) }
            }

            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                handler.post { if (listener.onSurfaceTextureDestroyed(surface)) surface.release() }
                // Returning false tells TextureView not to release the SurfaceTexture itself; the
                // posted block does so when the wrapped listener returns true.
                return false
            }
        }
    }

    fun seekTo(positionMs: Long) {
        launchInScope(dispatcher) { player?.seekTo(positionMs) }
    }

    fun stop(reset: Boolean) {
        launchInScope(dispatcher, PlaybackSeek(this, reset))
    }

    /**
     * Plays only startMs..endMs of the current media, which must be the only item.
     */
    fun clip(startMs: Long, endMs: Long) {
        launchInScope(dispatcher, SeekBlock(this, null, startMs, endMs))
    }

    internal fun createMediaSource(uri: Uri?, type: Int?): BaseMediaSource {
        // An explicit type wins. The URI is read only when type is null, so a null type with a
        // null URI throws NullPointerException.
        val contentType = type ?: Util.inferContentType(uri!!)
        // Each branch sets the MIME type matching its source, and any other value throws. For
        // example, a null type with a URI path ending in .m3u8 infers 2 and takes the HLS branch.
        return when (contentType) {
            0 -> {
                // Every branch assigns loadErrorPolicy, so it holds a parser factory only while
                // the last source built is HLS.
                loadErrorPolicy = null
                DashMediaSourceFactory(DefaultDashChunkSource.Factory(dataSourceFactory!!), dataSourceFactory)
                    .createMediaSource(
                        MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_MPD).build()
                    )
            }
            1 -> {
                loadErrorPolicy = null
                SsMediaSourceFactory(DefaultSsChunkSource.Factory(dataSourceFactory!!), dataSourceFactory)
                    .createMediaSource(
                        MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_SS).build()
                    )
            }
            2 -> {
                loadErrorPolicy = DefaultHlsPlaylistParserFactory()
                // Chunkless preparation lets the source prepare from playlist information without
                // first loading media segments.
                HlsMediaSourceFactory(dataSourceFactory!!)
                    .setAllowChunklessPreparation(true)
                    .setPlaylistParserFactory(loadErrorPolicy!!)
                    .createMediaSource(
                        MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build()
                    )
            }
            4 -> {
                loadErrorPolicy = null
                // Constant-bitrate seeking lets files without a seek index still seek, by
                // estimating positions from the bitrate.
                ProgressiveMediaSource.Factory(
                    dataSourceFactory!!,
                    DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                ).createMediaSource(MediaItem.Builder().setUri(uri).build())
            }
            else -> throw IllegalArgumentException("Unsupported media type: $contentType")
        }
    }
}
