package app.player

import android.content.Context
import android.content.pm.PackageManager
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
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.android.HandlerDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class PlayerController(val context: Context) {

    var player: SimpleExoPlayer? = null
    val mediaUris = ArrayList<Uri>()
    val eventListener = PlayerListener(this)
    val sessionListener = PlayerHolder(this)
    val playbackLooper: Looper
    var playerScope: CoroutineScope? = null
    val dispatcher: HandlerDispatcher
    val positionTracking: Boolean
    var positionJob: Job? = null
    var textureView: TextureView? = null
    var positionListener: PlaybackListener? = null
    val cookieManager: CookieManager
    val httpConfig: C8.c_2
    val dataSourceFactory: C0.t_2?
    var loadErrorPolicy: U4.f_2? = null

    init {
        // Both names carry the hash code so that threads of several controllers can be told apart.
        val handlerName = "Exo-Handler-${this.hashCode()}"
        // Android thread priorities favour lower values; -2 ranks this thread above the default of
        // 0.
        val thread = HandlerThread("Exo-Thread-${this.hashCode()}", -2)
        thread.start()
        // The looper exists only once the thread has started, so this must follow start().
        playbackLooper = thread.looper
        val handler = Handler(playbackLooper)
        dispatcher = handler.asCoroutineDispatcher(handlerName)
        a.a_2.F(J3.o_2(7,  this))
        positionTracking = true
        // Cookies are accepted only from the server that sets them.
        cookieManager = CookieManager().apply {
            setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
        val t = C8.c_2(3).apply {
            this.e = buildUserAgent(context)
            this.a = 8000
            this.b = 8000
            this.c = true
        }
        httpConfig = t
        // This becomes the process-wide default, so every connection in the process shares these
        // cookies. Reassigning is skipped when it is already installed.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // Built last because it needs the finished HTTP configuration.
        dataSourceFactory = C0.t_2(context, httpConfig)
    }

    private fun buildUserAgent(context: Context): String {
        // If the package is not found, the version reads "?".
        val versionName = try {
            context.packageManager.getPackageInfo(context.packageName, 0).versionName
        } catch (_: PackageManager.NameNotFoundException) {
            "?"
        }
        return "SampleVideoApp/$versionName (Linux;Android ${Build.VERSION.RELEASE}) ExoPlayerLib/2.16.1"
    }

    /**
     * Throws IllegalStateException when no player exists.
     */
    internal fun checkInitialized() {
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
        // After this call the list holds exactly this one URI.
        mediaUris.clear()
        mediaUris += mediaUri
        // Replace the default request headers of the HTTP data source
        val requestProperties = httpConfig.d as R3.b_2
        // Clearing and refilling under one lock means code holding this lock never sees a
        // half-replaced set. The previous media's headers are dropped, and an empty map leaves
        // none.
        synchronized(requestProperties) {
            requestProperties.c = null
            (requestProperties.b_3 as HashMap<String, String>).clear()
            (requestProperties.b_3 as HashMap<String, String>).putAll(headers)
        }
        val bufferingStrategy = f9.j_2(16)
        val trackSelector = m6.k(context, bufferingStrategy)
        // Coroutines from an earlier prepare are cancelled before new ones start.
        playerScope?.cancel()
        playerScope = CoroutineScope(scope + X9.D_2.e())
        // Both blocks are posted to the playback handler in order, so setup is dispatched before
        // the seek.
        launchInScope(scope, PlayerSetupCoroutine(this, trackSelector, playWhenReady))
        launchInScope(scope, SeekBlock(this, type, 0L, calculatedOffset))
    }

    /**
     * Returns null and launches nothing when no scope exists.
     */
    fun launchInScope(scope: CoroutineDispatcher, block: suspend CoroutineScope.() -> Unit): Job? {
        return playerScope?.launch(scope, block = block)
    }

    internal fun createMediaSource(uri: Uri?, type: Int?): BaseMediaSource {
        // An explicit type wins over inference. Values follow ExoPlayer's C.TYPE_* constants: 0
        // DASH, 1 SmoothStreaming, 2 HLS, 4 other. Any other value throws.
        val contentType = type ?: Util.inferContentType(uri)
        return when (contentType) {
            0 -> {
                // Only the HLS branch leaves this non-null.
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
                loadErrorPolicy = U4.f_2(29)
                HlsMediaSourceFactory(dataSourceFactory!!)
                    .setAllowChunklessPreparation(true)
                    .setPlaylistParserFactory(loadErrorPolicy)
                    .createMediaSource(
                        MediaItem.Builder().setUri(uri).setMimeType(MimeTypes.APPLICATION_M3U8).build()
                    )
            }
            4 -> {
                loadErrorPolicy = null
                ProgressiveMediaSource.Factory(
                    dataSourceFactory!!,
                    DefaultExtractorsFactory().setConstantBitrateSeekingEnabled(true)
                ).createMediaSource(MediaItem.Builder().setUri(uri).build())
            }
            else -> throw IllegalArgumentException("Unsupported media type: $contentType")
        }
    }
}
