/*
 * Combines several media roles in one class. As an ExoPlayer parser it reads the first line of a
 * stream as an xs:dateTime. As an HLS parser factory it returns new HlsPlaylistParser instances,
 * and as a Glide encoder it copies a GIF's stored bytes straight to a file. The type field is set
 * at construction and read only by the two playlist-parser factories. Most other instance methods
 * return at once, return false or throw NoSuchElementException. The companion holds stateless
 * helpers for piecewise-linear interpolation, back stack entries with random ids and a monotonic
 * microsecond clock.
 */
package app.media.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDestination
import androidx.navigation.NavViewModelStoreProvider
import com.bumptech.glide.Registry
import com.bumptech.glide.load.EncodeStrategy
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.ResourceEncoder
import com.bumptech.glide.load.engine.Resource
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.UrlLoader
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsMultivariantPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParserFactory
import com.google.android.exoplayer2.upstream.ParsingLoadable
import com.google.android.exoplayer2.util.Util
import kotlin.coroutines.CoroutineContext
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Arrays
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * The Glide model-loader factory, chunk iterator, bitmap, lifecycle, keyed, release and event
 * roles implement nothing: their library interfaces have members that are not here.
 */
class MediaComponents :
    ParsingLoadable.Parser<Any?>,
    HlsPlaylistParserFactory,
    ResourceEncoder<GifDrawable> {

    @JvmField
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    constructor(registry: Registry, manager: FragmentManager) {
        type = 26
    }

    /**
     * Takes the GlideUrl-to-InputStream loader from the factory and wraps it in UrlLoader, so URL
     * models are fetched through whichever GlideUrl loader is registered.
     */
    fun build(z: MultiModelLoaderFactory): ModelLoader<*, InputStream> {
        return UrlLoader(z.build(GlideUrl::class.java, InputStream::class.java))
    }

    fun onChanged(event: Any?) {}

    fun getDurationUs(): Long {
        throw NoSuchElementException()
    }

    fun onFragmentAttached(activity: FragmentActivity) {}

    fun onStart() {}

    fun onStop() {}

    fun getCurrentPosition(): Long {
        throw NoSuchElementException()
    }

    @Throws(IOException::class)
    override fun parse(uri: Uri, q: InputStream): Any {
        // Only the first line is read, and it must be in xs:dateTime form. Util.parseXsDateTime
        // turns it into milliseconds since the epoch, returned boxed as Any.
        return Util.parseXsDateTime(BufferedReader(InputStreamReader(q)).readLine())
    }

    override fun createPlaylistParser(masterPlaylist: HlsMultivariantPlaylist, previousPlaylist: HlsMediaPlaylist?): ParsingLoadable.Parser<HlsPlaylist> {
        when (type) {
            12 -> return HlsPlaylistParser(masterPlaylist, previousPlaylist)
            else -> return HlsPlaylistParser(masterPlaylist, previousPlaylist)
        }
    }

    /**
     * A context that does not implement AutoCloseable makes the cast throw ClassCastException.
     */
    fun onRelease(context: CoroutineContext) {
        (context as AutoCloseable).close()
    }

    fun onEvent(context: CoroutineContext) {}

    fun onBitmapLoaded(request: Any?, bitmap: Bitmap) {}

    fun onRemove(key: Any?) {}

    fun onAdd(dispatcher: Any?) {}

    fun next(): Boolean {
        return false
    }

    /**
     * Always SOURCE, whatever the options.
     */
    override fun getEncodeStrategy(options: Options): EncodeStrategy {
        return EncodeStrategy.SOURCE
    }

    /**
     * No multivariant playlist is known here, so the parser starts from
     * HlsMultivariantPlaylist.EMPTY with no earlier playlist.
     */
    override fun createPlaylistParser(): ParsingLoadable.Parser<HlsPlaylist> {
        when (type) {
            12 -> return HlsPlaylistParser(HlsMultivariantPlaylist.EMPTY, null)
            else -> return HlsPlaylistParser(HlsMultivariantPlaylist.EMPTY, null)
        }
    }

    override fun encode(o: Resource<GifDrawable>, file: File, h: Options): Boolean {
        // The drawable's buffer holds the GIF bytes as they were loaded and they are written
        // unchanged, which is why the strategy is SOURCE.
        val b: GifDrawable = o.get()
        try {
            // The buffer is a read-only view with its own position, so writing the file leaves
            // the frame buffer's position unchanged.
            ByteBufferUtil.toFile(
                b.buffer, file
            )
            return true
        } catch (e: IOException) {
            Log.isLoggable("GifEncoder", Log.WARN)
            return false
        }
    }

    companion object {
        /**
         * Piecewise linear lookup of the absolute value in [fs] mapped onto [fs1],
         * keeping the sign of the input. Beyond the last point the last slope is used.
         */
        @JvmStatic
        fun interpolate(f1: Float, fs: FloatArray, fs1: FloatArray): Float {
            // The lookup runs on the magnitude and the sign is applied at the end. With fs = [1,
            // 2, 4] and fs1 = [10, 20, 30], input -3 gives -25 and +3 gives 25. fs must be sorted
            // ascending and non-empty, with fs1 at least as long.
            val x: Float = Math.abs(f1)
            val sign: Float = Math.signum(f1)
            var index: Int = Arrays.binarySearch(fs, x)
            if (index >= 0) {
                return sign * fs1[index]
            }
            // A miss returns -(insertionPoint) - 1, and adding one then negating recovers the
            // insertion point. For example, 3 misses with -3, giving insertionPoint 2 and
            // lowerBound 1.
            index++
            val insertionPoint: Int = -index
            val lowerBound: Int = insertionPoint - 1
            // Past the last point the result is f1 times zMax/xMax, the line through the origin
            // and the last point: 8 gives 30 / 4 * 8 = 60. Multiplying f1 rather than x keeps the
            // sign without applying sign again.
            if (lowerBound >= fs.size - 1) {
                val xMax: Float = fs[fs.size - 1]
                val zMax: Float = fs1[fs.size - 1]
                if (xMax == 0.0f) {
                    return 0.0f
                }
                return zMax / xMax * f1
            }
            val xMin: Float
            val xMax: Float
            val zMin: Float
            val zMax: Float
            // Below the first point the segment starts at the origin, so 0.5 maps between (0, 0)
            // and (1, 10) to 5.
            if (lowerBound == -1) {
                xMax = fs[0]
                zMax = fs1[0]
                xMin = 0.0f
                zMin = 0.0f
            } else {
                xMin = fs[lowerBound]
                xMax = fs[insertionPoint]
                zMin = fs1[lowerBound]
                zMax = fs1[insertionPoint]
            }
            // Equal neighbouring x values give ratio 0 instead of a division by zero, so zMin is
            // returned. For 3 the ratio is (3 - 2) / (4 - 2) = 0.5, and the result is 10 * 0.5 +
            // 20 = 25.
            val ratio: Float = if (xMin == xMax) 0.0f else (x - xMin) / (xMax - xMin)
            // ratio must be between 0 and 1.
            return ((zMax - zMin) * Math.max(0.0f, Math.min(1.0f, ratio)) + zMin) * sign
        }

        /**
         * Creates a back stack entry with a random id.
         */
        @JvmStatic
        fun createBackStackEntry(
            context: Context?,
            destination: NavDestination,
            arguments: Bundle?,
            hostLifecycleState: Lifecycle.State,
            viewModel: NavViewModelStoreProvider?
        ): NavBackStackEntry {
            // A fresh random id keeps two entries for the same destination and arguments distinct.
            val id: String = UUID.randomUUID().toString()
            return NavBackStackEntry.create(
                context,
                destination,
                arguments,
                hostLifecycleState,
                viewModel,
                id,
                null
            )
        }

        @JvmStatic
        fun nowMicros(): Long {
            // System.nanoTime has an arbitrary origin, so only differences between two readings
            // mean anything. toMicros drops the sub-microsecond part.
            return TimeUnit.NANOSECONDS.toMicros(System.nanoTime())
        }
    }
}
