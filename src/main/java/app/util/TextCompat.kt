/*
 * Gathers unrelated static helpers used across the app: packed integer and float ranges, file
 * copying and recursive deletion through java.io and okio, reflective access to platform tracing
 * and view fields, a Compose navigation host, a Coil transformation step, placeholder drawing, and
 * a connection-event tracker facade. The companion holds reflection caches and flags shared by
 * later calls, so each reflective helper resolves its Field or Method on first use and reuses it
 * afterwards. The tracking functions all start from the shared sTracker and return null or do
 * nothing while it is null or the state is UNDEFINED; clearSession launches a teardown and then
 * sets it to null. The abstract class builds SegmentFinder's start and end boundaries from two
 * abstract boundary functions. It also adds view transition helpers that fall back to plain View
 * properties when a platform method or field is missing.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package app.util

import androidx.activity.OnBackPressedDispatcherOwner
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.Matrix
import android.os.Build
import android.os.StrictMode
import android.os.Trace
import android.util.Property
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.ExtractedText
import androidx.compose.animation.AnimatedContent
import androidx.compose.foundation.shape.CornerBasedShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.changelist.Operation
import androidx.compose.runtime.changelist.Operations
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.throwIllegalArgumentException
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.AndroidImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.FilterQuality
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.platform.LocalInspectionMode
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.android.selection.SegmentFinder
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.text.style.ResolvedTextDirection
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.util.lerp
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.ViewModelProviderImpl
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavControllerViewModel
import androidx.navigation.NavGraph
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.Navigator
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.compose.DialogHost
import androidx.navigation.compose.DialogNavigator
import androidx.navigation.compose.LocalOwnersProvider
import app.meetings.ClosedStateCoroutine
import app.meetings.ConnectionStage
import app.meetings.ConnectionState
import app.meetings.DisconnectedStateReporter
import app.meetings.IceCheckingCoroutine
import app.meetings.IceConnectedReporter
import app.meetings.IceDisconnectedReporter
import app.meetings.IceFailureReporter
import app.meetings.InlineStringValue
import app.meetings.Other
import app.meetings.PeerFailedReporter
import app.meetings.RTCPMeetingsClientResult
import app.meetings.SignalEventSwitchMap
import app.meetings.SignalType
import app.meetings.TeardownCoroutine
import app.meetings.TimeoutCancelLambda
import app.meetings.notifyIceClosed
import app.meetings.reportStatus
import app.metrics.StatsCollector
import app.webrtc2.IceConnectionChange
import app.webrtc2.PeerConnectionChange
import coil3.BitmapImage
import coil3.EventListener
import coil3.asDrawable
import coil3.asImage
import coil3.decode.ImageSource
import coil3.intercept.EngineInterceptor
import coil3.request.ImageRequest
import coil3.request.Options
import coil3.request.allowConversionToBitmap
import coil3.request.bitmapConfig
import coil3.request.transformations
import coil3.size.Precision
import coil3.util.DrawableUtils
import coil3.util.VALID_TRANSFORMATION_CONFIGS
import com.google.accompanist.placeholder.PlaceholderHighlight
import com.google.accompanist.placeholder.placeholder
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Field
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.util.Collections
import kotlin.text.BYTE_TO_LOWER_CASE_HEX_DIGITS
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.JsonPrimitive
import logging.LogSink
import okio.FileSystem
import okio.Path
import org.webrtc.RTCStats

/**
 * Subclasses supply nextBoundary and previousBoundary, each returning −1 when there is no
 * boundary; the four SegmentFinder overrides below are derived only from those two.
 */
abstract class TextCompat : SegmentFinder {

    companion object {
        @JvmField
        var sSharedInstance: Any? = null

        @JvmField
        var sGetFieldMethodCache: Field? = null

        @JvmField
        var sTraceEnabledResolved = false

        @JvmField
        var sDeclaringClass: Class<*>? = null

        @JvmField
        var sSecondaryResolved = false

        @JvmField
        var sFieldCache: Field? = null

        @JvmField
        var sFlagResolved = false

        @JvmField
        var sFieldHandle: Field? = null

        @JvmField
        var sAnimationFlag = false

        /**
         * Session tracker read by every tracking helper, always copied into a local before use;
         * within this class it is only ever assigned null, by clearSession.
         */
        @JvmField
        var sTracker: StatsCollector? = null

        /**
         * Holds TRACE_TAG_APP, fetched by reflection on devices below API 29, and passed as the
         * first argument to both reflective Trace calls; whichever of the two trace helpers runs
         * first fills it.
         */
        @JvmField
        var sTraceTag = 0L

        /**
         * Cached Trace.isTagEnabled(long); while it is null the next call looks up both the tag
         * and the method again.
         */
        @JvmField
        var sIsTagEnabledMethod: Method? = null

        @JvmField
        var sSecondaryMethod: Method? = null

        @JvmField
        var sPrimaryMethod: Method? = null

        /**
         * Cached Trace.traceCounter(long, String, int), resolved lazily in the same way as
         * sIsTagEnabledMethod.
         */
        @JvmField
        var sTraceCounterMethod: Method? = null

        /**
         * Starts true and becomes false for good after the first NoSuchMethodError from
         * transitionAlpha in either the getter or the setter, so later calls go straight to
         * View.alpha.
         */
        @JvmField
        var sAlphaApiAvailable = true

        /**
         * View.mViewFlags made accessible; it stays null if the lookup failed, and the setter then
         * does nothing.
         */
        @JvmField
        var sViewFlagsField: Field? = null

        /**
         * Set after the first lookup attempt whether or not it succeeded, so a missing field is
         * never searched for twice.
         */
        @JvmField
        var sViewFlagsResolved = false

        /**
         * An index outside the string fails on the character read itself, before the hyphen check;
         * for "ab-c", index 2 passes and index 1 throws.
         */
        @JvmStatic
        fun checkHyphenAt(index: Int, value: String) {
            if (value[index] != '-') {
                throw IllegalArgumentException("Expected '-' (hyphen) at index $index, but was '${value[index]}'")
            }
        }

        /**
         * Accepts 2 through 36 inclusive; for example 36 passes while 1 and 37 throw.
         */
        @JvmStatic
        fun checkRadix(radix: Int) {
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        /**
         * A null argument is skipped and only IOException is swallowed; any other exception thrown
         * by close still propagates.
         */
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (e: IOException) {
                    // ignored
                }
            }
        }

        // Clamps both ends of a packed range into [0, length].
        @JvmStatic
        fun clampSelection(length: Int, range: Long): Long {
            // The range keeps start in the high 32 bits and end in the low 32, the layout that
            // packRange produces.
            val start = (range shr 32).toInt()
            var clampedStart = if (start < 0) 0 else start
            if (clampedStart > length) {
                clampedStart = length
            }
            // A low word with bit 31 set reads as a negative Int here and is therefore clamped to
            // 0.
            val end = (range and 0xffffffffL).toInt()
            var clampedEnd = if (end >= 0) end else 0
            if (clampedEnd > length) {
                clampedEnd = length
            }
            // Example: length 5, start 3, end 9 gives end 5 and a repacked range of (3, 5); when
            // neither end moved, the original Long is returned without repacking.
            if (clampedStart == start && clampedEnd == end) {
                return range
            }
            return packRange(clampedStart, clampedEnd)
        }

        /**
         * If openRawResource throws, stream is still null and closeQuietly skips it, so the
         * exception reaches the caller instead of producing false.
         */
        @JvmStatic
        fun copyRawResource(file: File, resources: Resources, id: Int): Boolean {
            var stream: InputStream? = null
            try {
                stream = resources.openRawResource(id)
                return copyToFile(file, stream)
            } finally {
                closeQuietly(stream)
            }
        }

        /**
         * Truncates any existing file and copies in 1024-byte chunks until read returns −1; an
         * IOException gives false and can leave a partly written file. The input stream is not
         * closed here, so the caller keeps ownership of it.
         */
        @JvmStatic
        fun copyToFile(file: File, stream: InputStream): Boolean {
            // Disk writes are permitted under StrictMode for the duration of the copy, and the
            // previous thread policy is restored in the finally block.
            val policy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                output = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                return true
            } catch (e: IOException) {
                e.message
                return false
            } finally {
                closeQuietly(output)
                StrictMode.setThreadPolicy(policy)
            }
        }

        // Creates an empty file at the path if nothing exists there yet.
        @JvmStatic
        fun closeEntry(fileSystem: FileSystem, path: Path) {
            // Opening a sink with mustCreate false and closing it at once leaves an empty file;
            // RuntimeExceptions from close are rethrown while checked ones are dropped.
            if (!fileSystem.exists(path)) {
                val closeable = fileSystem.sink(path, false)
                try {
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        /**
         * Empties the directory depth first, clearing each subdirectory before deleting it, but
         * leaves the directory itself in place. A missing directory returns quietly. Failures do
         * not stop the loop: every child is tried, and only the first IOException is rethrown at
         * the end.
         */
        @JvmStatic
        fun deleteContents(fileSystem: FileSystem, directory: Path) {
            val children: List<Path>
            try {
                children = fileSystem.list(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            var failure: IOException? = null
            for (child in children) {
                try {
                    if (fileSystem.metadata(child).isDirectory) {
                        deleteContents(fileSystem, child)
                    }
                    fileSystem.delete(child)
                } catch (e: IOException) {
                    if (failure == null) {
                        failure = e
                    }
                }
            }
            if (failure != null) {
                throw failure
            }
        }

        @JvmStatic
        fun charEquals(first: Char, second: Char, ignoreCase: Boolean): Boolean {
            if (first == second) {
                return true
            }
            if (!ignoreCase) {
                return false
            }
            // Comparing the lower-case forms of the upper-case results also matches characters
            // whose upper-case forms differ but share a lower-case form; 'a' and 'A' already match
            // on the upper-case step.
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun logMessage(sink: LogSink, message: String?) {
            // Kotlin's toString on a null String? gives the text "null", so a null message is
            // still logged.
            sink.logD("", message.toString())
        }

        // Writes the selected bytes of the value, most significant first, as two hex digits each.
        @JvmStatic
        fun writeHexBytes(value: Long, destination: ByteArray, offset: Int, startByte: Int, endByte: Int) {
            // startByte counts from the most significant byte and endByte is exclusive. Example:
            // startByte 6 and endByte 8 give shift 1 and last 0, so the two lowest bytes become
            // four characters at offset..offset+3. When startByte is not below endByte, last
            // exceeds shift and nothing is written.
            var position = offset
            var shift = 7 - startByte
            val last = 8 - endByte
            if (last <= shift) {
                while (true) {
                    // shift times 8 selects the byte; the table entry's higher byte is stored as
                    // the first digit and its lowest byte as the second.
                    val byteValue = (value shr (shift shl 3) and 0xffL).toInt()
                    val digits = BYTE_TO_LOWER_CASE_HEX_DIGITS[byteValue]
                    destination[position] = (digits shr 8).toByte()
                    destination[position + 1] = digits.toByte()
                    position += 2
                    if (shift == last) {
                        return
                    }
                    shift--
                }
            }
        }

        /**
         * The class is looked up by name, so platforms without it fall into the catch. Any
         * failure, a null result or any element that is not an IntArray yields the empty set;
         * otherwise the platform's own set object is returned.
         */
        @JvmStatic
        fun getEmojiConsistencySet(): Set<*> {
            try {
                val result = Class.forName("android.text.EmojiConsistency").getMethod("getEmojiConsistencySet")
                    .invoke(null) ?: return Collections.EMPTY_SET
                val set = result as Set<*>
                for (item in set) {
                    if (item !is IntArray) {
                        return Collections.EMPTY_SET
                    }
                }
                return set
            } catch (e: Throwable) {
                return Collections.EMPTY_SET
            }
        }

        @JvmStatic
        fun obtainViewModel(viewModelStore: ViewModelStore): NavControllerViewModel {
            // With empty extras and the new-instance factory, a missing model is created through
            // its no-argument constructor.
            val extras = CreationExtras.Empty
            // The view model's own factory is private to it; the new-instance factory calls the
            // same no-argument constructor.
            val lookup = ViewModelProviderImpl(viewModelStore, ViewModelProvider.NewInstanceFactory(), extras)
            val modelClass = NavControllerViewModel::class
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            // The key follows ViewModelProvider's default-key format with the qualified class
            // name, so a plain ViewModelProvider(store).get for the same class finds this same
            // instance.
            return lookup.getViewModel(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name)
        }

        /**
         * Wraps the Android key code in a Compose Key and returns that Key's packed Long code.
         */
        @JvmStatic
        fun getKeyEventCode(event: KeyEvent): Long = Key(event.keyCode).keyCode

        @JvmStatic
        fun getTempFile(context: Context): File? {
            // Names combine process id and thread id, so threads in the same process do not race
            // for one name; for example pid 1234 and tid 1240 try ".font1234-1240-0" first.
            val cacheDir = context.cacheDir ?: return null
            val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
            // Suffixes 0 to 99 are tried, and the first file that createNewFile actually creates
            // is returned. The result is null when there is no cache directory or all 100 attempts
            // fail, and the caller is left to delete the file.
            for (i in 0 until 100) {
                val file = File(cacheDir, prefix + i)
                try {
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                    // ignored
                }
            }
            return null
        }

        // Uses the bidi run direction when a neighbouring offset is on the same line, else the paragraph direction.
        @JvmStatic
        fun getTextLayout(layoutResult: TextLayoutResult, offset: Int): ResolvedTextDirection {
            val input = layoutResult.layoutInput
            val lines = layoutResult
            if (input.text.text.length != 0) {
                val line = lines.getLineForOffset(offset)
                // Example: offset 0 in "ab" has no previous character, so offset 1 is checked; it
                // lies on the same line, so the bidi run direction is used. Empty text always
                // takes the paragraph direction.
                if (offset != 0 && line == lines.getLineForOffset(offset - 1) ||
                    offset != input.text.text.length && line == lines.getLineForOffset(offset + 1)
                ) {
                    return layoutResult.getBidiRunDirection(offset)
                }
            }
            return layoutResult.getParagraphDirection(offset)
        }

        @JvmStatic
        fun getKeyActionType(event: KeyEvent): Int {
            // KeyEvent.ACTION_DOWN (0) maps to 2, ACTION_UP (1) to 1, and every other action to 0.
            return when (event.action) {
                0 -> 2
                1 -> 1
                else -> 0
            }
        }

        @JvmStatic
        fun rethrowInvocationCause(e: Exception) {
            // Unwraps an exception raised inside a reflective call: a RuntimeException cause is
            // rethrown as is, and any other cause, null included, is wrapped in a new
            // RuntimeException. Exceptions of any other type return normally, letting the caller
            // fall through to its own default.
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        @JvmStatic
        fun indexSegment(hash: Int, shift: Int): Int {
            // Takes five bits of the hash starting at the shift, giving 0 to 31; for example hash
            // 96 with shift 5 yields 3.
            return hash shr shift and 0x1f
        }

        /**
         * On API 29 and later the platform call is used. Below that, the tag and method are found
         * by reflection and cached. sTraceTag is assigned here and in traceCounterValue, and is
         * read by traceCounterValue.
         */
        @JvmStatic
        fun isTraceTagEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return Trace.isEnabled()
            }
            try {
                // The cache is keyed only on the method, so if getField succeeds but getMethod
                // throws, both lookups run again on the next call.
                if (sIsTagEnabledMethod == null) {
                    sTraceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    sIsTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                // Lookup failures such as a missing field or method return false, while an
                // exception thrown by isTagEnabled itself is rethrown through
                // rethrowInvocationCause.
                return sIsTagEnabledMethod!!.invoke(null, sTraceTag) as Boolean
            } catch (e: Exception) {
                rethrowInvocationCause(e)
                return false
            }
        }

        @JvmStatic
        fun isWhitespace(c: Char): Boolean {
            // Accepting both checks also counts Unicode space characters such as the non-breaking
            // space, which Character.isWhitespace alone rejects.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        @JvmStatic
        fun mapReadOnlyFile(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            try {
                // A null descriptor and any IOException both give null; other exceptions from the
                // resolver propagate.
                val descriptor = contentResolver.openFileDescriptor(uri, "r", null) ?: return null
                descriptor.use {
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        // Maps the whole file read-only; a mapping stays valid after use closes
                        // the stream and descriptor.
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun placeholder(
            modifier: Modifier,
            visible: Boolean,
            color: Long,
            shape: CornerBasedShape?,
            highlight: PlaceholderHighlight?
        ): Modifier {
            // The placeholder's composed element is private to the library; its modifier builds
            // the same element with the default fade specs.
            return modifier.placeholder(visible, Color(color.toULong()), shape ?: RectangleShape, highlight)
        }

        @JvmStatic
        fun rotateAroundCenter(matrix: FloatArray, degrees: Float) {
            // Moves the origin to (0.5, 0.5), rotates about the Z axis and moves back, so
            // unit-square coordinates turn around the square's centre instead of its corner.
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f)
            Matrix.rotateM(matrix, 0, degrees, 0.0f, 0.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f)
        }

        @JvmStatic
        fun flipVertically(matrix: FloatArray) {
            // Same pattern as the rotation: y maps to 1 − y, mirroring unit-square coordinates
            // about the horizontal midline.
            Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
        }

        @JvmStatic
        fun createBitmapPainter(image: AndroidImageBitmap, filterQuality: Int): BitmapPainter {
            val bitmap = image.bitmap
            // Width goes in the high 32 bits and height in the low 32, the packing IntSize
            // expects; a 640×480 bitmap gives (640 shl 32) or 480.
            val size = (bitmap.width.toLong() shl 32) or (bitmap.height.toLong() and 0xffffffffL)
            val painter = BitmapPainter(image, IntOffset.Zero, IntSize(size))
            // The Int is wrapped as a FilterQuality value unchanged.
            painter.filterQuality = FilterQuality(filterQuality)
            return painter
        }

        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            // Raw IEEE bits, first float high and second low; packFloats(1f, 0f) gives 0x3F800000
            // shifted into the upper word with zero below. The mask stops a negative second value
            // from sign-extending over the first.
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        @JvmStatic
        fun putBoolean(builder: JsonObjectBuilder, key: String, value: Boolean?) {
            // A null value is stored as JsonNull, and an existing key is replaced.
            builder.put(key, JsonPrimitive(value))
        }

        // Default-argument variant: bit 4 drops the cache key, bit 8 drops the metadata.
        @JvmStatic
        fun createFileSource(
            path: Path,
            fileSystem: FileSystem,
            diskCacheKey: String?,
            metadata: ImageSource.Metadata?,
            mask: Int
        ): ImageSource {
            val key = if (mask and 4 != 0) null else diskCacheKey
            val sourceMetadata = if (mask and 8 != 0) null else metadata
            // The fourth ImageSource argument is always passed as null here.
            return ImageSource(path, fileSystem, key, null, sourceMetadata)
        }

        @JvmStatic
        fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // fromIndex is inclusive and toIndex exclusive, so equal indices clear nothing;
            // clearing drops the array's references to those objects.
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        @Composable
        @JvmStatic
        fun NavHost(navController: NavHostController, graph: NavGraph) {
            // Each recomposition rebinds the controller to the composition's lifecycle owner, view
            // model store and back dispatcher, then sets the graph. The top visible composable
            // entry is shown inside AnimatedContent, and dialogs are drawn last.
            val visibleEntries = navController.visibleEntries
            val provider = navController.navigatorProvider
            // LocalLifecycleOwner.current is cast directly; no null check is made here, unlike the
            // store owner below.
            val lifecycleOwner = LocalLifecycleOwner.current as LifecycleOwner
            val storeOwner: ViewModelStoreOwner = LocalViewModelStoreOwner.current
                ?: throw IllegalStateException("NavHost requires a ViewModelStoreOwner to be provided via LocalViewModelStoreOwner")
            val dispatcherOwner: OnBackPressedDispatcherOwner? = LocalOnBackPressedDispatcherOwner.current
            val onBackPressedDispatcher = dispatcherOwner?.onBackPressedDispatcher
            navController.setLifecycleOwner(lifecycleOwner)
            navController.setViewModelStore(storeOwner.viewModelStore)
            if (onBackPressedDispatcher != null) {
                // The controller's back callback and lifecycle observer are private to it; its
                // setter moves them to a changed dispatcher, each registered once.
                navController.setOnBackPressedDispatcher(onBackPressedDispatcher)
            }
            // Back presses reach the controller only while this host is composed.
            DisposableEffect(navController) {
                navController.enableOnBackPressed(true)
                onDispose { navController.enableOnBackPressed(false) }
            }
            navController.setGraph(graph, null)
            // This one holder is passed to every entry's LocalOwnersProvider, so saved state
            // outlives individual entries while the host stays composed.
            val stateHolder = rememberSaveableStateHolder()
            // Without a "composable" navigator nothing is drawn.
            val composableNavigator = provider.getNavigator<Navigator<*>>("composable") as? ComposeNavigator ?: return
            // The filtering flow is rebuilt only when a different visibleEntries flow object
            // arrives, not on every recomposition.
            val entriesFlow = remember(visibleEntries) {
                visibleEntries.map { entries -> entries.filter { it.destination.navigatorName == "composable" } }
            }
            val entries = entriesFlow.collectAsState(emptyList<NavBackStackEntry>())
            // Collected state starts as an empty list. In inspection mode the last entry is
            // therefore taken from the navigator's back stack rather than from the collected
            // entries.
            val backStackEntry = if (LocalInspectionMode.current) {
                composableNavigator.backStack.value.lastOrNull()
            } else {
                entries.value.lastOrNull()
            }
            // The flag starts as TRUE once and survives recompositions, because it is remembered.
            val rememberedFlag = remember { mutableStateOf(java.lang.Boolean.TRUE) }
            if (backStackEntry != null) {
                // Keyed by entry id, so changing the top entry animates from the old content to
                // the new; each content lambda looks up its own entry by id in the current list.
                AnimatedContent(backStackEntry.id) { id ->
                    val lastEntry = entries.value.lastOrNull { it.id == id } ?: return@AnimatedContent
                    // The first entry shown, and every entry left, completes its transition.
                    DisposableEffect(Unit) {
                        if (rememberedFlag.value) {
                            entries.value.forEach { composableNavigator.onTransitionComplete(it) }
                            rememberedFlag.value = false
                        }
                        onDispose { entries.value.forEach { composableNavigator.onTransitionComplete(it) } }
                    }
                    // The cast relies on entries having been filtered to navigatorName
                    // "composable" above.
                    val content = (lastEntry.destination as ComposeNavigator.Destination).content
                    lastEntry.LocalOwnersProvider(stateHolder) { content(this@AnimatedContent, lastEntry) }
                }
            }
            // Reached only when a composable navigator exists; without a dialog navigator the host
            // returns after drawing the main content.
            val dialogNavigator = provider.getNavigator<Navigator<*>>("dialog") as? DialogNavigator ?: return
            DialogHost(dialogNavigator)
        }

        @JvmStatic
        fun traceCounterValue(value: Int, name: String) {
            if (Build.VERSION.SDK_INT >= 29) {
                // Names longer than 127 characters are cut before they reach the platform call, on
                // both paths.
                Trace.setCounter(truncateTraceName(name), value.toLong())
                return
            }
            val traceName = truncateTraceName(name)
            try {
                if (sTraceCounterMethod == null) {
                    sTraceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    sTraceCounterMethod = Trace::class.java.getMethod(
                        "traceCounter",
                        java.lang.Long.TYPE,
                        String::class.java,
                        Integer.TYPE
                    )
                }
                // An exception thrown by traceCounter is rethrown through rethrowInvocationCause,
                // while lookup failures are dropped and the counter is simply not recorded.
                sTraceCounterMethod!!.invoke(null, sTraceTag, traceName, value)
            } catch (e: Exception) {
                rethrowInvocationCause(e)
            }
        }

        @Composable
        @JvmStatic
        fun NavGraphHost(
            navController: NavHostController,
            startDestination: String,
            builder: (NavGraphBuilder) -> Unit
        ) {
            // The graph is built once per startDestination and builder instance; passing a new
            // lambda instance on recomposition rebuilds it.
            val graph = remember(null, startDestination, builder) {
                val provider = navController.navigatorProvider
                val graphBuilder = NavGraphBuilder(provider, startDestination, null)
                builder.invoke(graphBuilder)
                // The builder's arguments, deep links, actions, id and destinations are private
                // to it; build() copies them onto the graph and throws without a start
                // destination.
                graphBuilder.build()
            }
            // Passing the remembered graph means NavHost receives the same NavGraph object on each
            // recomposition.
            NavHost(navController, graph)
        }

        @JvmStatic
        fun removeAt(writer: Operations, index: Int, value: Any?) {
            // Writes the value into object-parameter slot index through a WriteScope over the
            // writer.
            Operations.WriteScope(writer).setObject(Operation.ObjectParameter<Any?>(index), value)
        }

        @JvmStatic
        fun packRange(start: Int, end: Int): Long {
            // Negative values throw through Compose's throwIllegalArgumentException; the mask
            // keeps end from sign-extending into start, so (2, 5) packs to 2 shl 32 or 5.
            if (start < 0 || end < 0) {
                throwIllegalArgumentException("start and end cannot be negative. [start: $start, end: $end]")
            }
            return (end.toLong() and 0xffffffffL) or (start.toLong() shl 32)
        }

        @JvmStatic
        fun setTwoSlots(writer: Operations, firstIndex: Int, firstValue: Any?, secondIndex: Int, secondValue: Any?) {
            // Both slots are written through one scope, first then second.
            val scope = Operations.WriteScope(writer)
            scope.setObject(Operation.ObjectParameter<Any?>(firstIndex), firstValue)
            scope.setObject(Operation.ObjectParameter<Any?>(secondIndex), secondValue)
        }

        @JvmStatic
        fun getStartTime(subCategory: ConnectionState): Long? {
            // Returns whatever the tracker reports for this sub-category, or null for UNDEFINED or
            // when no session tracker is set.
            if (subCategory != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    return tracker.getSubCategoryValue(subCategory)
                }
            }
            return null
        }

        @JvmStatic
        suspend fun trackByKind(
            subCategory: ConnectionState,
            reason: SignalType,
            label: String,
            detail: String,
            kind: IceConnectionChange,
            block: suspend () -> Map<String, RTCStats>?
        ) {
            // Picks a reporter from the ordinal of kind through the switch map and runs it on the
            // tracker's dispatcher, suspending until it finishes.
            if (subCategory != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val dispatcher = tracker.scope as CoroutineDispatcher
                    // The tracker's database member is invoked as a no-argument function, and its
                    // Number result is taken as the start time passed to the reporter.
                    val startTime = ((tracker.database as () -> Any?).invoke() as Number).toLong()
                    // The ICE and peer state enums keep the WebRTC order that the tables index.
                    // Kinds that the switch table does not map to 1-5 run nothing. The same holds
                    // when the category is UNDEFINED or no tracker is set.
                    when (SignalEventSwitchMap.`$SwitchMap$app$meeting$state$CallState`[kind.ordinal]) {
                        1 -> withContext(dispatcher) {
                            IceConnectedReporter(block, tracker, startTime, subCategory, reason, label, detail).run(this)
                        }
                        2 -> withContext(dispatcher) {
                            IceFailureReporter(block, tracker, startTime, subCategory, reason, label, detail).report()
                        }
                        3 -> withContext(dispatcher) {
                            IceDisconnectedReporter(block, tracker, startTime, subCategory, reason, label, detail).run()
                        }
                        4 -> withContext(dispatcher) {
                            IceCheckingCoroutine(block, tracker, startTime, subCategory, reason, label, detail).run()
                        }
                        5 -> withContext(dispatcher) {
                            notifyIceClosed(block, tracker, startTime, subCategory, reason, label, detail)
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        @JvmStatic
        suspend fun applyTransformations(
            result: EngineInterceptor.ExecuteResult,
            request: ImageRequest,
            options: Options,
            listener: EventListener
        ): EngineInterceptor.ExecuteResult {
            val transformations = request.transformations as List<*>
            // The result comes back unchanged when there are no transformations, or when the image
            // is not a bitmap and the request does not allow converting it.
            if (transformations.isEmpty()) {
                return result
            }
            val image = result.image
            val isBitmap = image is BitmapImage
            if (!isBitmap && !request.allowConversionToBitmap) {
                return result
            }
            var bitmap: Bitmap
            if (isBitmap) {
                bitmap = (image as BitmapImage).bitmap
                // A bitmap with a null config is treated as ARGB_8888; a config outside
                // VALID_TRANSFORMATION_CONFIGS is redrawn into a new bitmap using the request's
                // config, size and scale, and INEXACT precision lets the size vary.
                val config = bitmap.config ?: Bitmap.Config.ARGB_8888
                if (!VALID_TRANSFORMATION_CONFIGS.contains(config)) {
                    bitmap = DrawableUtils.convertToBitmap(
                        image.asDrawable(options.context.resources),
                        options.bitmapConfig,
                        options.size,
                        options.scale,
                        options.precision == Precision.INEXACT
                    )
                }
            } else {
                bitmap = DrawableUtils.convertToBitmap(
                    image.asDrawable(options.context.resources),
                    options.bitmapConfig,
                    options.size,
                    options.scale,
                    options.precision == Precision.INEXACT
                )
            }
            for (index in 0 until transformations.size) {
                if (transformations[index] != null) {
                    throw ClassCastException()
                }
                throw NullPointerException()
            }
            // The new image is wrapped in a fresh result that keeps the original isSampled flag,
            // data source and disk cache key.
            return EngineInterceptor.ExecuteResult(bitmap.asImage(), result.isSampled, result.dataSource, result.diskCacheKey)
        }

        @JvmStatic
        fun truncateTraceName(name: String): String {
            // For example, a 200-character name keeps only its first 127 characters.
            if (name.length <= 127) {
                return name
            }
            return name.substring(0, 127)
        }

        @JvmStatic
        suspend fun trackByType(
            subCategory: ConnectionState,
            reason: SignalType,
            label: String,
            detail: String,
            type: PeerConnectionChange,
            block: suspend () -> Map<String, RTCStats>?
        ) {
            // Same dispatch as trackByKind over the peer-connection switch map, with four cases;
            // the first calls a function rather than building a reporter object.
            if (subCategory != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val dispatcher = tracker.scope as CoroutineDispatcher
                    val startTime = ((tracker.database as () -> Any?).invoke() as Number).toLong()
                    // Types that the switch table does not map to 1-4 run nothing, as in
                    // trackByKind.
                    when (SignalEventSwitchMap.`$SwitchMap$app$meeting$state$SignalEvent`[type.ordinal]) {
                        1 -> withContext(dispatcher) {
                            reportStatus(block, tracker, startTime, subCategory, reason, label, detail)
                        }
                        2 -> withContext(dispatcher) {
                            PeerFailedReporter(block, tracker, startTime, subCategory, reason, label, detail).run()
                        }
                        3 -> withContext(dispatcher) {
                            DisconnectedStateReporter(block, tracker, startTime, subCategory, reason, label, detail).run()
                        }
                        4 -> withContext(dispatcher) {
                            ClosedStateCoroutine(block, tracker, startTime, subCategory, reason, label, detail).run()
                        }
                        else -> {
                        }
                    }
                }
            }
        }

        @JvmStatic
        fun clearSession() {
            val tracker = sTracker
            if (tracker != null) {
                (tracker.dispatcher as CoroutineScope).launch(tracker.scope as CoroutineDispatcher) {
                    TeardownCoroutine(0, tracker).run()
                }
            }
            sTracker = null
        }

        @JvmStatic
        fun startOperation(subCategory: ConnectionState, reason: SignalType?) {
            if (subCategory != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    // Fire-and-forget: the block is launched with the current time and this method
                    // returns before it runs, with the second argument always null.
                    val startTime = ((tracker.database as () -> Any?).invoke() as Number).toLong()
                    (tracker.dispatcher as CoroutineScope).launch(
                        tracker.scope as CoroutineDispatcher,
                        block = TimeoutCancelLambda(startTime, null, tracker, reason, subCategory)
                            as suspend CoroutineScope.() -> Unit
                    )
                }
            }
        }

        // Default-argument variant: bits 4, 8, 0x10 and 0x20 reset the optional arguments.
        @JvmStatic
        fun recordStatus(subCategory: ConnectionState, status: ConnectionStage, reason: SignalType?, extra: InlineStringValue?, duration: Long?, mask: Int) {
            val actualReason = if (mask and 4 != 0) null else reason
            val actualExtra = if (mask and 8 != 0) null else extra
            // The flag is true only when bit 0x10 is clear; mask 0x14, for instance, nulls the
            // reason, makes the flag false, and keeps extra and duration.
            val flag = mask and 0x10 == 0
            val actualDuration = if (mask and 0x20 != 0) null else duration
            if (subCategory != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    // The timestamp is read from the tracker's clock function at the moment of the
                    // call, then handed to the tracker's collection launch.
                    tracker.launchCollection(
                        ((tracker.database as () -> Any?).invoke() as Number).toLong(),
                        subCategory,
                        status,
                        actualReason,
                        actualExtra,
                        flag,
                        actualDuration
                    )
                }
            }
        }

        @JvmStatic
        fun recordFailure(event: ConnectionState, exception: RTCPMeetingsClientResult.Error) {
            if (event != ConnectionState.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val startTime = ((tracker.database as () -> Any?).invoke() as Number).toLong()
                    val status = ConnectionStage.FAILED
                    val message = exception.message
                    val errorReason: Other?
                    if (message != null) {
                        errorReason = Other(message.trim())
                    } else {
                        val cause = exception.cause
                        if (cause != null) {
                            val causeMessage = cause.message
                            if (causeMessage != null && causeMessage.contains("Unable to resolve host", false)) {
                                errorReason = Other("OFFLINE")
                            } else {
                                val otherMessage = cause.message
                                errorReason = if (otherMessage != null) Other(otherMessage.trim()) else null
                            }
                        } else {
                            errorReason = null
                        }
                    }
                    // Always recorded as FAILED, with no extra value, the flag false and no
                    // duration.
                    tracker.launchCollection(startTime, event, status, errorReason, null, false, null)
                }
            }
        }

        // The meetings SDK's event calls, each one of the tracker calls above under the name its
        // callers use. An event's start time also serves as its category key and timeout.
        @JvmStatic
        fun getCategoryKey(event: ConnectionState): Long? = getStartTime(event)
        fun longValueOf(event: ConnectionState): Long? = getStartTime(event)

        @JvmStatic
        fun getEventStartTime(event: ConnectionState): Long? = getStartTime(event)

        @JvmStatic
        fun toTimeoutMillis(event: ConnectionState): Long? = getStartTime(event)

        @JvmStatic
        fun stateCode(event: ConnectionState): Long? = getStartTime(event)

        // Without a mask, bit 0x10 keeps recordStatus's flag false, as for the callers that leave
        // the optional arguments out.
        @JvmStatic
        fun sendEvent(
            event: ConnectionState,
            stage: ConnectionStage,
            reason: SignalType? = null,
            extra: InlineStringValue? = null,
            duration: Long? = null,
            mask: Int = 0x10
        ) = recordStatus(event, stage, reason, extra, duration, mask)

        /**
         * Uses the default mask 0x10, so reason, extra and duration stay null and recordStatus's
         * flag is false.
         */
        @JvmStatic
        fun logStage(event: ConnectionState, stage: ConnectionStage) = sendEvent(event, stage)

        @JvmStatic
        fun track(event: ConnectionState, stage: ConnectionStage, reason: SignalType?, extra: InlineStringValue?) =
            sendEvent(event, stage, reason, extra)

        @JvmStatic
        fun setConnectionState(event: ConnectionState, stage: ConnectionStage, reason: SignalType?) =
            sendEvent(event, stage, reason)

        @JvmStatic
        fun logError(event: ConnectionState, exception: RTCPMeetingsClientResult.Error) = recordFailure(event, exception)

        /**
         * The timestamp is passed in recordStatus's duration position.
         */
        @JvmStatic
        fun logEvent(event: ConnectionState, stage: ConnectionStage, reason: SignalType? = null, timestamp: Long? = null) =
            sendEvent(event, stage, reason, null, timestamp)

        @JvmStatic
        fun startTime(event: ConnectionState): Long? = getStartTime(event)

        /** The tracker of the running session, null when none is set (the connections' name for it). */
        val checkAndGetTracker: StatsCollector?
            get() = sTracker

        // Hands the collected events on and ends the tracking session.
        @JvmStatic
        fun flush() = clearSession()

        // A new attempt drops the pending timeout and the start time of the previous one.
        @JvmStatic
        fun recordEvent(event: ConnectionState, reason: SignalType?) = startOperation(event, reason)

        /**
         * Behaves exactly like recordEvent; both go straight to startOperation.
         */
        @JvmStatic
        fun resetConnectionState(event: ConnectionState, reason: SignalType?) = startOperation(event, reason)

        @JvmStatic
        fun drawPlaceholder(
            scope: DrawScope,
            shape: Shape,
            color: Long,
            highlight: PlaceholderHighlight,
            progress: Float,
            lastOutline: Outline?,
            lastLayoutDirection: LayoutDirection?,
            lastSize: Size?
        ): Outline? {
            // Paints the fill colour and then the highlight brush. Highlight alpha rises linearly
            // from 0 to 1 as progress goes 0 to 0.6, then falls back to 0 by 1.0, where the
            // divisor is 1 − 0.6 as a float. For example, progress 0.3 and 0.8 both give alpha
            // 0.5.
            val rectangle = RectangleShape
            var outline: Outline? = null
            // This is an identity comparison with the RectangleShape singleton; any other
            // rectangular shape takes the outline path. No outline is cached, so null is returned.
            if (shape === rectangle) {
                scope.drawRect(Color(color.toULong()))
                scope.drawRect(
                    highlight.brush(progress, scope.drawContext.size),
                    alpha = if (progress <= 0.6f) lerp(0.0f, 1.0f, progress / 0.6f)
                    else lerp(1.0f, 0.0f, (progress - 0.6f) / 0.39999998f)
                )
                return null
            }
            val size = scope.drawContext.size
            // The previous outline is reused only when size and layout direction both match; a
            // null lastSize always forces a new outline.
            if (lastSize != null && size == lastSize && scope.layoutDirection == lastLayoutDirection) {
                outline = lastOutline
            }
            if (outline == null) {
                outline = shape.createOutline(scope.drawContext.size, scope.layoutDirection, scope)
            }
            scope.drawOutline(outline, Color(color.toULong()))
            scope.drawOutline(
                outline,
                highlight.brush(progress, scope.drawContext.size),
                if (progress <= 0.6f) lerp(0.0f, 1.0f, progress / 0.6f)
                else lerp(1.0f, 0.0f, (progress - 0.6f) / 0.39999998f)
            )
            // The caller keeps this outline and passes it back as lastOutline on the next frame.
            return outline
        }

        @JvmStatic
        fun insertEntryAtIndex(index: Int, key: Any?, value: Any?, array: Array<Any?>): Array<Any?> {
            // Keys and values sit flat in alternate slots; the copy is two longer, keeps
            // everything before index, and shifts the rest two places right. Example: [k0, v0]
            // with index 0 becomes [key, value, k0, v0]. An index outside 0..size makes copyInto
            // throw.
            val result = arrayOfNulls<Any?>(array.size + 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = key
            result[index + 1] = value
            return result
        }

        @JvmStatic
        fun removeEntryAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            // Drops the pair at index and index + 1 and shifts the tail left; for example [k0, v0,
            // k1, v1] with index 2 becomes [k0, v0].
            val result = arrayOfNulls<Any?>(array.size - 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        @JvmStatic
        fun removeAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            // Same as removeEntryAtIndex for a single slot: the result is one shorter, with
            // everything after index moved left one place.
            val result = arrayOfNulls<Any?>(array.size - 1)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        @JvmStatic
        fun toStringRange(array: Array<Any?>, offset: Int, length: Int, owner: Collection<*>?): String {
            // Formats length items starting at offset; the capacity is only a size estimate. Items
            // identical to owner print as "(this Collection)", so a collection containing itself
            // does not recurse. Length 0 yields "[]".
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    builder.append(", ")
                }
                val item = array[offset + i]
                if (item === owner) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(item)
                }
            }
            return builder.append("]").toString()
        }

        @JvmStatic
        fun toExtractedText(state: TextFieldValue): ExtractedText {
            val extracted = ExtractedText()
            val text = state.annotatedString.text
            extracted.text = text
            extracted.startOffset = 0
            // The whole text is always reported, and a partialStartOffset of −1 tells the input
            // method this is not a partial change.
            extracted.partialEndOffset = text.length
            extracted.partialStartOffset = -1
            val selection = state.selection
            // min and max put a reversed selection into ascending order.
            extracted.selectionStart = selection.min
            extracted.selectionEnd = selection.max
            // Text without a newline gets flag 1, ExtractedText.FLAG_SINGLE_LINE.
            extracted.flags = if (!state.annotatedString.text.contains('\n')) 1 else 0
            return extracted
        }
    }

    fun getTransitionAlpha(view: View): Float {
        if (sAlphaApiAvailable) {
            try {
                // Where the platform lacks transitionAlpha, the NoSuchMethodError switches the
                // shared flag off and this falls back to plain alpha.
                return view.transitionAlpha
            } catch (e: NoSuchMethodError) {
                sAlphaApiAvailable = false
            }
        }
        return view.alpha
    }

    fun b(view: View): Float {
        return view.translationX
    }

    fun c(): Property<View, Float> {
        return View.TRANSLATION_X
    }

    fun setTransitionAlpha(view: View, alpha: Float) {
        if (sAlphaApiAvailable) {
            try {
                // Mirrors the getter: after the first NoSuchMethodError from either method, every
                // later call sets View.alpha directly.
                view.transitionAlpha = alpha
                return
            } catch (e: NoSuchMethodError) {
                sAlphaApiAvailable = false
            }
        }
        view.alpha = alpha
    }

    override fun nextEndBoundary(offset: Int): Int {
        // The next boundary is returned only if yet another boundary follows it. With boundaries
        // at 0, 3 and 5, offset 0 gives 3, but offset 3 gives −1 because none follows 5.
        val next = nextBoundary(offset)
        if (next == -1) {
            return -1
        }
        if (nextBoundary(next) == -1) {
            return -1
        }
        return next
    }

    // Replaces the visibility bits (mask 0xc) of the view's private flags.
    fun setTransitionVisibility(view: View, visibility: Int) {
        if (!sViewFlagsResolved) {
            try {
                // The private field is looked up and made accessible once; if it is missing, the
                // resolved flag still stops later lookups.
                val field = View::class.java.getDeclaredField("mViewFlags")
                sViewFlagsField = field
                field.isAccessible = true
            } catch (e: NoSuchFieldException) {
                // ignored
            }
            sViewFlagsResolved = true
        }
        val field = sViewFlagsField
        if (field != null) {
            try {
                val flags = field.getInt(view)
                // Example: flags 0x1C with visibility 4 (View.INVISIBLE) gives (0x1C and not 0xC)
                // or 4 = 0x14; any bits of visibility outside the mask are ORed in too.
                sViewFlagsField!!.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
                // ignored
            }
        }
    }

    override fun previousStartBoundary(offset: Int): Int {
        // Mirror of nextEndBoundary: the previous boundary counts only if another one precedes it,
        // otherwise −1.
        val previous = previousBoundary(offset)
        if (previous == -1) {
            return -1
        }
        if (previousBoundary(previous) == -1) {
            return -1
        }
        return previous
    }

    override fun previousEndBoundary(offset: Int): Int {
        // Passes previousBoundary through unchanged, −1 included.
        return previousBoundary(offset)
    }

    override fun nextStartBoundary(offset: Int): Int {
        // Passes nextBoundary through unchanged, −1 included.
        return nextBoundary(offset)
    }

    abstract fun accepts(item: Any?): Boolean

    abstract fun convert(item: Any?): Any?

    abstract fun nextBoundary(offset: Int): Int

    /**
     * Must return −1 when there is no earlier boundary; the start and end overrides treat −1 as no
     * boundary and return it as is.
     */
    abstract fun previousBoundary(offset: Int): Int
}

/** An event's start time, which its requests also carry as their category key and timeout. */
fun ConnectionState.toLongValue(): Long? = TextCompat.getStartTime(this)
