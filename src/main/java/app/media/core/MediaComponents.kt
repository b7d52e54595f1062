package app.media.core

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.J_2
import androidx.fragment.app.f0_2
import androidx.lifecycle.o_2
import app.media3.CrashStats
import app.media3.Loader
import app.media3.RationaleCallback
import app.media3.UrlLoader
import app.media3.UrlModel
import bitmap.BitmapCallback
import bytes.GifWriter
import chunk.ChunkIterator
import app.callback.TaggedDispatcher
import encoder.Options
import encoder.ResourceEncoder
import gif.GifContainer
import gif.GifFrame
import imaging.BitmapRequest
import keyed.ContextKey
import keyed.KeyedEvent
import keyed.KeyedListener
import navigation.NavBackStackEntry
import navigation.NavControllerViewModel
import navigation.NavDestination
import observer.StateListener
import parsing.Primitives
import playlist.MasterPlaylist
import playlist.MasterPlaylistParser
import playlist.MediaPlaylist
import playlist.MediaPlaylistParser
import playlist.PlaylistParserFactory
import resource.Resource
import task.CoroutineContextBase
import task.EventCallback
import task.ReleaseCallback
import upstream.PlaylistParser
import upstream.SourceStream
import util.Registry
import java.io.BufferedReader
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.Arrays
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.TimeUnit

class MediaComponents :
    RationaleCallback,
    ChunkIterator,
    BitmapCallback,
    PlaylistParser,
    StateListener,
    PlaylistParserFactory,
    KeyedListener,
    ResourceEncoder,
    ReleaseCallback,
    EventCallback {

    @JvmField
    val type: Int

    /**
     * The type selects behaviour; only 12 is tested, picking the media playlist parser.
     */
    constructor(type: Int) {
        this.type = type
    }

    constructor(registry: Registry, manager: f0_2) {
        // The registry and manager arguments are not kept.
        type = 26
    }

    override fun createLoader(z: CrashStats): Loader {
        return UrlLoader(z.build(UrlModel::class.java, InputStream::class.java), 1)
    }

    override fun onChanged(event: KeyedEvent) {}

    /**
     * As a chunk iterator this has no elements, since next() is always false, so there is no
     * current chunk to report.
     */
    override fun getDurationUs(): Long {
        throw NoSuchElementException()
    }

    override fun onFragmentAttached(activity: J_2) {}

    override fun onStart() {}

    override fun onStop() {}

    override fun getCurrentPosition(): Long {
        throw NoSuchElementException()
    }

    @Throws(IOException::class)
    override fun readFirstLine(uri: Uri, q: SourceStream): Any? {
        // Only the first line of the stream is read.
        return Primitives.parse(BufferedReader(InputStreamReader(q)).readLine())
    }

    override fun createPlaylistParser(masterPlaylist: MasterPlaylist, previousPlaylist: MediaPlaylist?): PlaylistParser {
        when (type) {
            12 -> return MediaPlaylistParser(masterPlaylist, previousPlaylist)
            else -> return MasterPlaylistParser(masterPlaylist, previousPlaylist)
        }
    }

    override fun onRelease(context: CoroutineContextBase) {
        context.release()
    }

    override fun onEvent(context: CoroutineContextBase) {}

    override fun onBitmapLoaded(request: BitmapRequest, bitmap: Bitmap) {}

    override fun onRemove(key: ContextKey) {}

    override fun onAdd(dispatcher: TaggedDispatcher) {}

    override fun next(): Boolean {
        return false
    }

    /**
     * Always 1, whatever the options.
     */
    override fun getEncodeType(options: Options): Int {
        return 1
    }

    override fun createDefaultParser(): PlaylistParser {
        when (type) {
            12 -> return MediaPlaylistParser(MasterPlaylist.EMPTY, null)
            else -> return MasterPlaylistParser(MasterPlaylist.EMPTY, null)
        }
    }

    override fun encode(o: Any, file: File, h: Options): Boolean {
        val b: GifContainer = (o as Resource).get() as GifContainer
        try {
            // asReadOnlyBuffer has its own position, so writing the file leaves the frame buffer's
            // position unchanged.
            GifWriter.toFile(
                (b.mBufferState.mInput as GifFrame)
                    .mRemainingSize.buffer
                    .asReadOnlyBuffer(), file
            )
            return true
        } catch (e: IOException) {
            Log.isLoggable("GifEncoder", Log.WARN)
            // Any write failure is reported as false rather than thrown.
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
            val x: Float = Math.abs(f1)
            val sign: Float = Math.signum(f1)
            // fs must be sorted ascending, and fs1 at least as long, as binarySearch requires. An
            // empty fs fails below on fs[-1].
            var index: Int = Arrays.binarySearch(fs, x)
            if (index >= 0) {
                return sign * fs1[index]
            }
            // binarySearch returns -(insertion point) - 1 when the key is absent; this recovers
            // the insertion point.
            index++
            val insertionPoint: Int = -index
            val lowerBound: Int = insertionPoint - 1
            // Past the last point the input is scaled by zMax/xMax. With fs=[1,3] and fs1=[2,8], 6
            // gives 8/3*6 = 16. f1 keeps its sign.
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
            // Below the first point, interpolation starts from the origin (0,0).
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
            // Example with fs=[1,3], fs1=[2,8] and f1=-2: ratio=(2-1)/(3-1)=0.5, and the result is
            // (6*0.5+2)*-1 = -5.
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
            hostLifecycleState: o_2,
            viewModel: NavControllerViewModel?
        ): NavBackStackEntry {
            // A random UUID keeps ids unique across entries with the same destination.
            val id: String = UUID.randomUUID().toString()
            return NavBackStackEntry(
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
            // nanoTime is monotonic but not wall-clock time, so this only suits measuring
            // intervals.
            return TimeUnit.NANOSECONDS.toMicros(System.nanoTime())
        }
    }
}
