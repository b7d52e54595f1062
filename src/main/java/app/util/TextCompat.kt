package app.util

import activity.BackDispatcherOwner
import activitycompose.BackDispatcherOwnerLocal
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
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.leanback.transition.f_2
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.room.O_2
import bitmaps.DrawableConverter
import com.bumptech.glide.e_2
import common.Helpers
import composelambda.ComposableLambdas
import coroutines.ContextSwitch
import coroutines.Dispatcher
import decoding.DecodeResult
import direction.ResolvedDirection
import drawing.DrawDefaults
import drawing.LayoutDrawScope
import errors.RequestError
import flows.DataFlow
import fs.FilePath
import fs.FileSystemAccess
import geometry.CachedSize
import graphics.AndroidImage
import graphics.Outline
import graphics.OutlineDrawing
import graphics.OutlineShape
import hexformat.HexTables
import image.BitmapImageWrapper
import image.ImageExtras
import image.LoadListener
import imageutil.BitmapUtils
import inputtext.FieldValue
import inspection.InspectionLocals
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
import jsonvalue.PrimitiveLiteral
import keys.KeyMapping
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import layout.Direction
import logging.LogSink
import logimpl.DefaultLogSink
import modifier.ModifierFactory
import modifier.UiModifier
import monitoring.ErrorReason
import monitoring.Extra
import monitoring.FifthKindTask
import monitoring.FirstKindTask
import monitoring.FirstTypeTask
import monitoring.FlushTask
import monitoring.FourthKindTask
import monitoring.FourthTypeTask
import monitoring.Reason
import monitoring.SecondKindTask
import monitoring.SecondTypeTask
import monitoring.StartTask
import monitoring.Status
import monitoring.SubCategory
import monitoring.ThirdKindTask
import monitoring.ThirdTypeTask
import monitoring.TrackingCases
import navcompose.ComposableNavigator
import navcompose.DialogNavigator
import navcompose.NavHostRestart
import navcompose.VisibleEntriesFlow
import navigation.Action
import navigation.Argument
import navigation.BackStackEntry
import navigation.DeepLink
import navigation.Destination
import navigation.GraphBuilder
import navigation.NavStateViewModel
import navigation.NavigationController
import navigation.NavigationGraph
import nodes.Item
import operations.OperationKind
import operations.OperationType
import painter.ImagePainter
import placeholder.PlaceholderDefaults
import placeholder.PlaceholderElement
import placeholder.PlaceholderHighlight
import registry.Entry
import request.LoadOptions
import request.LoadRequest
import request.OptionExtras
import request.RequestExtras
import runtime.ComposerApi
import runtime.ComposerDefaults
import runtime.ComposerImpl
import runtime.Effects
import runtime.MutableObservedState
import scopes.AppScope
import segment.SegmentFinder
import shapes.CornerShape
import shared.MathHelpers
import shared.ObjectBuilder
import sizing.Precision
import slots.SlotWriter
import sources.FileSource
import sourcemeta.Metadata
import textlayout.LayoutResult
import textlayout.RangeUtil
import tracing.TraceApi29
import tracking.OperationTracker
import checks.InlineChecks
import ui.SharedContentLambda
import ui.SharedLambda
import ui.SharedRestartLambda
import viewcompat.ViewApi29
import viewmodel.DefaultExtras
import viewmodel.ViewModelLookup
import viewmodelcompose.StoreOwnerLocal

abstract class TextCompat : SegmentFinder, f_2 {

    companion object {
        @JvmField
        var sSharedInstance: Entry? = null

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

        @JvmField
        var sTracker: OperationTracker? = null

        @JvmField
        var sTraceTag = 0L

        @JvmField
        var sIsTagEnabledMethod: Method? = null

        @JvmField
        var sSecondaryMethod: Method? = null

        @JvmField
        var sPrimaryMethod: Method? = null

        @JvmField
        var sTraceCounterMethod: Method? = null

        @JvmField
        var sAlphaApiAvailable = true

        @JvmField
        var sViewFlagsField: Field? = null

        @JvmField
        var sViewFlagsResolved = false

        @JvmStatic
        fun checkHyphenAt(index: Int, value: String) {
            // An index outside the string throws from value[index] before the hyphen check runs.
            if (value[index] != '-') {
                throw IllegalArgumentException("Expected '-' (hyphen) at index $index, but was '${value[index]}'")
            }
        }

        @JvmStatic
        fun checkRadix(radix: Int) {
            // Accepts 2 through 36, the same bounds as Character.MIN_RADIX and MAX_RADIX.
            if (2 > radix || radix >= 37) {
                throw IllegalArgumentException("radix $radix was not in valid range ${IntRange(2, 36)}")
            }
        }

        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            // Null is ignored, and only an IOException from close is swallowed.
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
            // The range packs start in the high 32 bits and end in the low 32 bits. Each end is
            // clamped into [0, length] on its own, so start may still exceed end afterwards. For
            // example, with length 5, a packed (-2, 9) becomes (0, 5).
            val start = (range shr 32).toInt()
            var clampedStart = if (start < 0) 0 else start
            if (clampedStart > length) {
                clampedStart = length
            }
            val end = (range and 0xffffffffL).toInt()
            var clampedEnd = if (end >= 0) end else 0
            if (clampedEnd > length) {
                clampedEnd = length
            }
            // When neither end moved, the input value is returned as is rather than packed again.
            if (clampedStart == start && clampedEnd == end) {
                return range
            }
            return packRange(clampedStart, clampedEnd)
        }

        @JvmStatic
        fun copyRawResource(file: File, resources: Resources, id: Int): Boolean {
            var stream: InputStream? = null
            try {
                stream = resources.openRawResource(id)
                return copyToFile(file, stream)
            } finally {
                // The stream is closed even if the copy throws. A missing resource id throws from
                // openRawResource rather than returning false.
                closeQuietly(stream)
            }
        }

        @JvmStatic
        fun copyToFile(file: File, stream: InputStream): Boolean {
            // Disk writes are allowed on this thread only for the copy. The previous policy is
            // restored in finally, so it comes back even on failure.
            val policy = StrictMode.allowThreadDiskWrites()
            var output: FileOutputStream? = null
            try {
                // Passing false truncates any existing file rather than appending to it.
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
        fun closeEntry(fileSystem: FileSystemAccess, path: FilePath) {
            if (!fileSystem.exists(path)) {
                val closeable = fileSystem.openSink(path, false)
                // A RuntimeException from close propagates. Checked exceptions from close are
                // swallowed.
                try {
                    closeable.close()
                } catch (e: RuntimeException) {
                    throw e
                } catch (e: Exception) {
                    // ignored
                }
            }
        }

        @JvmStatic
        fun deleteContents(fileSystem: FileSystemAccess, directory: FilePath) {
            // A missing directory counts as already empty.
            val children: List<FilePath>
            try {
                children = fileSystem.listChildren(directory)
            } catch (e: FileNotFoundException) {
                return
            }
            var failure: IOException? = null
            for (child in children) {
                try {
                    // A directory's children are deleted first, because the directory must be
                    // empty before it can be removed.
                    if (fileSystem.readMetadata(child).isDirectory) {
                        deleteContents(fileSystem, child)
                    }
                    fileSystem.delete(child)
                } catch (e: IOException) {
                    // Only the first IOException is kept. The remaining children are still
                    // attempted, and that first exception is thrown after the loop.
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
            val upperFirst = Character.toUpperCase(first)
            val upperSecond = Character.toUpperCase(second)
            // Some characters match only after both the upper-case and the lower-case conversion.
            return upperFirst == upperSecond || Character.toLowerCase(upperFirst) == Character.toLowerCase(upperSecond)
        }

        @JvmStatic
        fun logMessage(sink: LogSink, message: String?) {
            (sink as DefaultLogSink).log(null, message, null)
        }

        // Writes the selected bytes of the value, most significant first, as two hex digits each.
        @JvmStatic
        fun writeHexBytes(value: Long, destination: ByteArray, offset: Int, startByte: Int, endByte: Int) {
            // startByte and endByte count from the most significant byte, with endByte exclusive.
            // The shift runs down from 7 - startByte to 8 - endByte. For example, startByte 6 and
            // endByte 8 write bytes at shift 1 and then 0, which is four characters. The
            // destination needs 2 * (endByte - startByte) bytes from offset. When startByte >=
            // endByte nothing is written.
            var position = offset
            var shift = 7 - startByte
            val last = 8 - endByte
            if (last <= shift) {
                while (true) {
                    val byteValue = (value shr (shift shl 3) and 0xffL).toInt()
                    val digits = HexTables.byteToHexDigits[byteValue]
                    // Each table entry holds the high hex digit in bits 8-15 and the low digit in
                    // bits 0-7.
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
         * The class is reached by reflection because it may not exist on the device. Any failure,
         * a null result, or any element that is not an IntArray yields an empty set.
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
        fun obtainViewModel(viewModelStore: ViewModelStore): NavStateViewModel {
            // The key follows the ViewModelProvider default-key format, "DefaultKey:" followed by
            // the qualified class name. Classes without a qualified name, such as local and
            // anonymous ones, are rejected.
            val extras = DefaultExtras.EMPTY
            val lookup = ViewModelLookup(viewModelStore, NavStateViewModel.FACTORY, extras)
            val modelClass = NavStateViewModel::class
            val name = modelClass.qualifiedName
                ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
            return lookup.get(modelClass, "androidx.lifecycle.ViewModelProvider.DefaultKey:" + name) as NavStateViewModel
        }

        @JvmStatic
        fun getKeyEventCode(event: KeyEvent): Long = KeyMapping.fromKeyCode(event.keyCode)

        @JvmStatic
        fun getTempFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null
            // The pid and tid in the prefix keep names apart across processes and threads.
            // createNewFile fails when the file already exists, so up to 100 suffixes are tried.
            val prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-"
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
            // Null also means that every one of the 100 names was already taken.
            return null
        }

        // Uses the bidi run direction when a neighbouring offset is on the same line, else the paragraph direction.
        @JvmStatic
        fun getTextLayout(layoutResult: LayoutResult, offset: Int): ResolvedDirection {
            // With empty text, the paragraph direction is always used. At offset 0 only the next
            // offset is checked, and at the text end only the previous one.
            val input = layoutResult.input
            val lines = layoutResult.lines
            if (input.source.text.length != 0) {
                val line = lines.lineForOffset(offset)
                if (offset != 0 && line == lines.lineForOffset(offset - 1) ||
                    offset != input.source.text.length && line == lines.lineForOffset(offset + 1)
                ) {
                    return layoutResult.bidiRunDirection(offset)
                }
            }
            return layoutResult.paragraphDirection(offset)
        }

        /**
         * ACTION_DOWN (0) maps to 2, ACTION_UP (1) maps to 1, and any other action maps to 0.
         */
        @JvmStatic
        fun getKeyActionType(event: KeyEvent): Int {
            return when (event.action) {
                0 -> 2
                1 -> 1
                else -> 0
            }
        }

        /**
         * A RuntimeException cause is rethrown as is. Any other cause is wrapped in a
         * RuntimeException. Exceptions that are not InvocationTargetException return normally, so
         * the caller falls through.
         */
        @JvmStatic
        fun rethrowInvocationCause(e: Exception) {
            if (e is InvocationTargetException) {
                val cause = e.cause
                if (cause is RuntimeException) {
                    throw cause
                }
                throw RuntimeException(cause)
            }
        }

        /**
         * Takes 5 bits, which gives a value in 0-31. For example, hash 0x60 with shift 5 gives 3.
         */
        @JvmStatic
        fun indexSegment(hash: Int, shift: Int): Int {
            return hash shr shift and 0x1f
        }

        /**
         * On API 29 and later the platform call is used. Below that, the tag and method are found
         * by reflection and cached. sTraceTag is assigned only here and is read by
         * traceCounterValue.
         */
        @JvmStatic
        fun isTraceTagEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return TraceApi29.isEnabled()
            }
            try {
                if (sIsTagEnabledMethod == null) {
                    sTraceTag = Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    sIsTagEnabledMethod = Trace::class.java.getMethod("isTagEnabled", java.lang.Long.TYPE)
                }
                return sIsTagEnabledMethod!!.invoke(null, sTraceTag) as Boolean
            } catch (e: Exception) {
                rethrowInvocationCause(e)
                // Reflection failures other than InvocationTargetException read as tracing
                // disabled.
                return false
            }
        }

        @JvmStatic
        fun isWhitespace(c: Char): Boolean {
            // The union also accepts no-break spaces, which Character.isWhitespace rejects.
            return Character.isWhitespace(c) || Character.isSpaceChar(c)
        }

        /**
         * Null is returned when no descriptor is opened or an IOException occurs. The buffer
         * remains usable after the stream and descriptor close, because a mapping does not depend
         * on its channel.
         */
        @JvmStatic
        fun mapReadOnlyFile(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver = context.contentResolver
            try {
                val descriptor = contentResolver.openFileDescriptor(uri, "r", null) ?: return null
                descriptor.use {
                    FileInputStream(descriptor.fileDescriptor).use { stream ->
                        val channel = stream.channel
                        val size = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, size)
                    }
                }
            } catch (e: IOException) {
                return null
            }
        }

        @JvmStatic
        fun placeholder(
            modifier: UiModifier,
            visible: Boolean,
            color: Long,
            shape: CornerShape?,
            highlight: PlaceholderHighlight?
        ): UiModifier {
            val fadeSpec = PlaceholderDefaults.fadeSpec
            val contentFadeSpec = PlaceholderDefaults.contentFadeSpec
            return ModifierFactory.composed(
                modifier,
                PlaceholderElement(fadeSpec, contentFadeSpec, highlight, visible, color, shape)
            )
        }

        /**
         * translateM, rotateM and scaleM post-multiply. The translate, rotate, translate-back
         * order therefore turns about the centre (0.5, 0.5) of the unit square, not about the
         * origin.
         */
        @JvmStatic
        fun rotateAroundCenter(matrix: FloatArray, degrees: Float) {
            Matrix.translateM(matrix, 0, 0.5f, 0.5f, 0.0f)
            Matrix.rotateM(matrix, 0, degrees, 0.0f, 0.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.5f, -0.5f, 0.0f)
        }

        /**
         * Mirrors about the line y = 0.5, so the unit square maps onto itself.
         */
        @JvmStatic
        fun flipVertically(matrix: FloatArray) {
            Matrix.translateM(matrix, 0, 0.0f, 0.5f, 0.0f)
            Matrix.scaleM(matrix, 0, 1.0f, -1.0f, 1.0f)
            Matrix.translateM(matrix, 0, -0.0f, -0.5f, 0.0f)
        }

        @JvmStatic
        fun createBitmapPainter(image: AndroidImage, filterQuality: Int): ImagePainter {
            val bitmap = image.bitmap
            // Width goes in the high 32 bits and height in the low 32 bits.
            val size = (bitmap.width.toLong() shl 32) or (bitmap.height.toLong() and 0xffffffffL)
            val painter = ImagePainter(image, size)
            painter.filterQuality = filterQuality
            return painter
        }

        /**
         * The first float's raw bits go in the high half and the second's in the low half. The
         * mask stops a negative second value from sign-extending over the high half. For example,
         * (1.0f, 2.0f) gives 0x3F80000040000000.
         */
        @JvmStatic
        fun packFloats(first: Float, second: Float): Long {
            val high = first.toRawBits().toLong()
            return (second.toRawBits().toLong() and 0xffffffffL) or (high shl 32)
        }

        @JvmStatic
        fun putBoolean(builder: ObjectBuilder, key: String?, value: Boolean?) {
            builder.put(key, PrimitiveLiteral(value, false, null))
        }

        // Default-argument variant: bit 4 drops the cache key, bit 8 drops the metadata.
        @JvmStatic
        fun createFileSource(
            path: FilePath?,
            fileSystem: FileSystemAccess?,
            diskCacheKey: String?,
            metadata: Metadata?,
            mask: Int
        ): FileSource {
            val key = if (mask and 4 != 0) null else diskCacheKey
            val sourceMetadata = if (mask and 8 != 0) null else metadata
            return FileSource(path, fileSystem, key, sourceMetadata)
        }

        @JvmStatic
        fun clearRange(array: Array<Any?>, fromIndex: Int, toIndex: Int) {
            // toIndex is exclusive.
            for (i in fromIndex until toIndex) {
                array[i] = null
            }
        }

        @JvmStatic
        fun NavHost(navController: NavigationController, graph: NavigationGraph, composer: ComposerApi, changed: Int) {
            val visibleEntries = navController.visibleEntries
            val provider = navController.navigatorProvider
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-957014592)
            val lifecycleOwner = composerImpl.consume(LocalLifecycleOwner) as LifecycleOwner
            val storeOwner: ViewModelStoreOwner = StoreOwnerLocal.current(composerImpl)
                ?: throw IllegalStateException("NavHost requires a ViewModelStoreOwner to be provided via LocalViewModelStoreOwner")
            val dispatcherOwner: BackDispatcherOwner? = BackDispatcherOwnerLocal.current(composerImpl)
            val onBackPressedDispatcher = dispatcherOwner?.onBackPressedDispatcher
            // The lifecycle owner must be set before the back dispatcher is swapped below, because
            // the swap throws when no owner is set.
            navController.setLifecycleOwner(lifecycleOwner)
            navController.setViewModelStore(storeOwner.viewModelStore)
            if (onBackPressedDispatcher != null) {
                val observer = navController.lifecycleObserver
                val callback = navController.backCallback
                // This runs only when the dispatcher changed. The callback is removed before it is
                // added to the new dispatcher, and the observer is removed before it is added
                // again, so neither is ever registered twice.
                if (onBackPressedDispatcher != navController.backDispatcher) {
                    val owner = navController.lifecycleOwner
                        ?: throw IllegalStateException("You must call setLifecycleOwner() before calling setOnBackPressedDispatcher()")
                    callback.remove()
                    navController.backDispatcher = onBackPressedDispatcher
                    onBackPressedDispatcher.addCallback(owner, callback)
                    val lifecycle = owner.lifecycle
                    lifecycle.removeObserver(observer)
                    lifecycle.addObserver(observer)
                }
            }
            Effects.disposableEffect(navController, SharedLambda(21, navController), composerImpl)
            navController.setGraph(graph, null)
            val stateHolder = Helpers.rememberStateHolder(composerImpl)
            // Without a "composable" navigator nothing is drawn. The restart group is still ended,
            // because every exit path has to end it and register a restart block.
            val composableNavigator = provider.getNavigator("composable") as? ComposableNavigator
            if (composableNavigator == null) {
                val scope = composerImpl.endRestartGroup()
                if (scope != null) {
                    scope.block = NavHostRestart(navController, graph, changed, 1)
                }
                return
            }
            composerImpl.startReplaceableGroup(-3686930)
            val entriesChanged = composerImpl.changed(visibleEntries)
            var entriesFlow = composerImpl.rememberedValue()
            val empty = ComposerDefaults.EMPTY
            // The flow wrapper is rebuilt only when the visibleEntries instance changes, or on
            // first composition when nothing is remembered yet.
            if (entriesChanged || entriesFlow === empty) {
                entriesFlow = VisibleEntriesFlow(visibleEntries, 0)
                composerImpl.updateRememberedValue(entriesFlow)
            }
            composerImpl.end(false)
            val entries = Effects.collectAsState(entriesFlow as DataFlow, emptyList<Any?>(), null, composerImpl, 56, 2)
            // Collected state starts as an empty list. In inspection mode the last entry is
            // therefore taken from the navigator's transitions state rather than from the
            // collected entries.
            val backStackEntry = if (composerImpl.consume(InspectionLocals.mode) as Boolean) {
                (composableNavigator.state().transitions.flow.value as List<*>).lastOrNull() as BackStackEntry?
            } else {
                (entries.value as List<*>).lastOrNull() as BackStackEntry?
            }
            composerImpl.startReplaceableGroup(-3687241)
            var remembered = composerImpl.rememberedValue()
            // The flag starts as TRUE once and survives recompositions, because it is stored in
            // the remembered slot.
            if (remembered === empty) {
                remembered = Effects.mutableStateOf(java.lang.Boolean.TRUE)
                composerImpl.updateRememberedValue(remembered)
            }
            composerImpl.end(false)
            val rememberedFlag = remembered as MutableObservedState
            composerImpl.startReplaceableGroup(1822173727)
            // With an empty back stack nothing is composed here, but the dialog host below still
            // runs.
            if (backStackEntry != null) {
                e_2.a(
                    backStackEntry.id,
                    null,
                    ComposableLambdas.create(
                        1319254703,
                        composerImpl,
                        SharedContentLambda(composableNavigator, rememberedFlag, entries, stateHolder, 1)
                    ),
                    composerImpl,
                    3072
                )
            }
            composerImpl.end(false)
            val dialogNavigator = provider.getNavigator("dialog") as? DialogNavigator
            if (dialogNavigator == null) {
                val scope = composerImpl.endRestartGroup()
                if (scope != null) {
                    scope.block = NavHostRestart(navController, graph, changed, 2)
                }
                return
            }
            Helpers.dialogHost(dialogNavigator, composerImpl, 0)
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.block = NavHostRestart(navController, graph, changed, 0)
            }
        }

        @JvmStatic
        fun traceCounterValue(value: Int, name: String) {
            if (Build.VERSION.SDK_INT >= 29) {
                TraceApi29.setCounter(value, truncateTraceName(name))
                return
            }
            val traceName = truncateTraceName(name)
            try {
                if (sTraceCounterMethod == null) {
                    sTraceCounterMethod = Trace::class.java.getMethod(
                        "traceCounter",
                        java.lang.Long.TYPE,
                        String::class.java,
                        Integer.TYPE
                    )
                }
                sTraceCounterMethod!!.invoke(null, sTraceTag, traceName, value)
            } catch (e: Exception) {
                rethrowInvocationCause(e)
            }
        }

        @JvmStatic
        fun NavGraphHost(
            navController: NavigationController,
            startDestination: String,
            builder: (GraphBuilder) -> Unit,
            composer: ComposerApi,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(141827520)
            composerImpl.startReplaceableGroup(-3686095)
            val inputsChanged =
                composerImpl.changed(null) or composerImpl.changed(startDestination) or composerImpl.changed(builder)
            var remembered = composerImpl.rememberedValue()
            // The graph is rebuilt only when startDestination or builder changes, or on first
            // composition. Otherwise the remembered graph is passed on unchanged.
            if (inputsChanged || remembered === ComposerDefaults.EMPTY) {
                val provider = navController.navigatorProvider
                val graphBuilder = GraphBuilder(provider, startDestination)
                builder.invoke(graphBuilder)
                val destination = graphBuilder.navigator.createDestination()
                destination.label = null
                for ((key, value) in graphBuilder.arguments) {
                    destination.arguments.put(key as String, value as Argument)
                }
                for (deepLink in graphBuilder.deepLinks) {
                    destination.addDeepLink(deepLink as DeepLink)
                }
                for ((key, value) in graphBuilder.actions) {
                    destination.putAction((key as Number).toInt(), value as Action)
                }
                val id = graphBuilder.id
                // An id of -1 means no id was set, so the destination keeps its own id and idName.
                if (id != -1) {
                    destination.id = id
                    destination.idName = null
                }
                val graph = destination as NavigationGraph
                for (node in graphBuilder.destinations) {
                    // Null destinations are skipped rather than added to the graph.
                    if (node == null) {
                        continue
                    }
                    graph.addDestination(node as Destination)
                }
                val startRoute = graphBuilder.startDestinationRoute
                    ?: throw IllegalStateException("You must set a start destination id")
                graph.setStartDestination(startRoute)
                composerImpl.updateRememberedValue(graph)
                remembered = graph
            }
            composerImpl.end(false)
            NavHost(navController, remembered as NavigationGraph, composerImpl, 72)
            val scope = composerImpl.endRestartGroup() ?: return
            scope.block = SharedRestartLambda(navController, startDestination, builder, changed, 4)
        }

        /**
         * The index is relative to the first slot of the innermost frame. For example, with top 10
         * and slotCount 4, index 1 writes values[7].
         */
        @JvmStatic
        fun removeAt(writer: SlotWriter, index: Int, value: Any?) {
            writer.values[writer.top - writer.frames[writer.frameCount - 1].slotCount + index] = value
        }

        /**
         * Start goes in the high 32 bits and end in the low 32 bits. For example, (3, 7) gives
         * 0x0000000300000007.
         */
        @JvmStatic
        fun packRange(start: Int, end: Int): Long {
            if (start < 0 || end < 0) {
                InlineChecks.fail("start and end cannot be negative. [start: $start, end: $end]")
            }
            return (end.toLong() and 0xffffffffL) or (start.toLong() shl 32)
        }

        @JvmStatic
        fun setTwoSlots(writer: SlotWriter, firstIndex: Int, firstValue: Any?, secondIndex: Int, secondValue: Any?) {
            // Both indexes are relative to the first slot of the innermost frame, as in removeAt.
            val base = writer.top - writer.frames[writer.frameCount - 1].slotCount
            val values = writer.values
            values[firstIndex + base] = firstValue
            values[base + secondIndex] = secondValue
        }

        @JvmStatic
        fun getStartTime(subCategory: SubCategory): Long? {
            // Returns null for an UNDEFINED category or when no tracker is set.
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    return tracker.startTimeOf(subCategory)
                }
            }
            return null
        }

        /**
         * The clock is read on the calling thread before the context switch. The recorded start
         * therefore includes any wait for the dispatcher.
         */
        @JvmStatic
        fun trackByKind(
            subCategory: SubCategory,
            reason: Reason?,
            label: String?,
            detail: String?,
            kind: OperationKind,
            block: Function1<Any?, Any?>?,
            continuation: Continuation<Any?>
        ): Any? {
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val dispatcher = tracker.dispatcher as Dispatcher
                    val startTime = ((tracker.clock as O_2).invoke() as Number).toLong()
                    // Kinds that TrackingCases does not map to 1-5 run nothing and return Unit.
                    // The same holds when the category is UNDEFINED or no tracker is set.
                    when (TrackingCases.kindCases[kind.ordinal]) {
                        1 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                FirstKindTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            // COROUTINE_SUSPENDED must be returned as is so the caller suspends.
                            // Any other result is dropped and Unit is returned.
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        2 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                SecondKindTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        3 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                ThirdKindTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        4 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                FourthKindTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        5 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                FifthKindTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            return Unit
        }

        @JvmStatic
        suspend fun applyTransformations(
            result: DecodeResult,
            request: LoadRequest,
            options: LoadOptions,
            listener: LoadListener
        ): DecodeResult {
            val transformations = ImageExtras.requestExtra(request, RequestExtras.transformations) as List<*>
            if (transformations.isEmpty()) {
                return result
            }
            val image = result.image
            val isBitmap = image is BitmapImageWrapper
            // A non-bitmap image is returned unchanged unless conversion is allowed.
            if (!isBitmap && !(ImageExtras.requestExtra(request, RequestExtras.allowConversion) as Boolean)) {
                return result
            }
            var bitmap: Bitmap
            if (isBitmap) {
                bitmap = (image as BitmapImageWrapper).bitmap
                // A null config is treated as ARGB_8888. Configs outside supportedConfigs are
                // redrawn into a new bitmap.
                val config = bitmap.config ?: Bitmap.Config.ARGB_8888
                if (!BitmapUtils.supportedConfigs.contains(config)) {
                    bitmap = DrawableConverter.toBitmap(
                        ImageExtras.asDrawable(image, options.context.resources),
                        ImageExtras.optionsExtra(options, OptionExtras.bitmapConfig) as Bitmap.Config,
                        options.size,
                        options.scale,
                        options.precision == Precision.INEXACT
                    )
                }
            } else {
                bitmap = DrawableConverter.toBitmap(
                    ImageExtras.asDrawable(image, options.context.resources),
                    ImageExtras.optionsExtra(options, OptionExtras.bitmapConfig) as Bitmap.Config,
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
            return DecodeResult(BitmapImageWrapper(bitmap), result.isSampled, result.dataSource, result.diskCacheKey)
        }

        @JvmStatic
        fun truncateTraceName(name: String): String {
            // Keeps trace names within 127 characters, the platform's trace name limit.
            if (name.length <= 127) {
                return name
            }
            return name.substring(0, 127)
        }

        @JvmStatic
        fun trackByType(
            subCategory: SubCategory,
            reason: Reason?,
            label: String?,
            detail: String?,
            type: OperationType,
            block: Function1<Any?, Any?>?,
            continuation: Continuation<Any?>
        ): Any? {
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val dispatcher = tracker.dispatcher as Dispatcher
                    val startTime = ((tracker.clock as O_2).invoke() as Number).toLong()
                    // Types that TrackingCases does not map to 1-4 run nothing. A suspended result
                    // is passed up exactly as in trackByKind.
                    when (TrackingCases.typeCases[type.ordinal]) {
                        1 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                FirstTypeTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        2 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                SecondTypeTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        3 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                ThirdTypeTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        4 -> {
                            val outcome = ContextSwitch.withContext(
                                dispatcher,
                                FourthTypeTask(block, tracker, startTime, subCategory, reason, label, detail, null),
                                continuation
                            )
                            if (outcome === COROUTINE_SUSPENDED) {
                                return outcome
                            }
                        }
                        else -> {
                        }
                    }
                }
            }
            return Unit
        }

        @JvmStatic
        fun clearSession() {
            val tracker = sTracker
            if (tracker != null) {
                // The flush is launched with the captured tracker, and sTracker is cleared at
                // once. Calls made while the flush runs find no tracker and do nothing.
                ContextSwitch.launch(tracker.scope as AppScope, tracker.dispatcher as Dispatcher, null, FlushTask(tracker, null, 0), 2)
            }
            sTracker = null
        }

        @JvmStatic
        fun startOperation(subCategory: SubCategory, reason: Reason?) {
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    // The timestamp is taken at call time. It does not wait for the launched task
                    // to run.
                    val startTime = ((tracker.clock as O_2).invoke() as Number).toLong()
                    ContextSwitch.launch(
                        tracker.scope as AppScope,
                        tracker.dispatcher as Dispatcher,
                        null,
                        StartTask(startTime, null, tracker, reason, subCategory),
                        2
                    )
                }
            }
        }

        // Default-argument variant: bits 4, 8, 0x10 and 0x20 reset the optional arguments.
        @JvmStatic
        fun recordStatus(subCategory: SubCategory, status: Status?, reason: Reason?, extra: Extra?, duration: Long?, mask: Int) {
            val actualReason = if (mask and 4 != 0) null else reason
            val actualExtra = if (mask and 8 != 0) null else extra
            // The flag has no parameter of its own. It comes only from bit 0x10 of the mask.
            val flag = mask and 0x10 == 0
            val actualDuration = if (mask and 0x20 != 0) null else duration
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    tracker.record(
                        ((tracker.clock as O_2).invoke() as Number).toLong(),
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
        fun recordFailure(subCategory: SubCategory, error: RequestError) {
            if (subCategory != SubCategory.UNDEFINED) {
                val tracker = sTracker
                if (tracker != null) {
                    val startTime = ((tracker.clock as O_2).invoke() as Number).toLong()
                    val status = Status.FAILED
                    val message = error.message
                    // The reason is chosen in this order: the error's own message, trimmed. Then
                    // "OFFLINE" if the cause message contains "Unable to resolve host", matched
                    // case-sensitively. Then the cause message, trimmed. Otherwise null.
                    val errorReason: ErrorReason?
                    if (message != null) {
                        errorReason = ErrorReason(message.trim())
                    } else {
                        val cause = error.cause
                        if (cause != null) {
                            val causeMessage = cause.message
                            // The match is case-sensitive because ignoreCase is false.
                            if (causeMessage != null && causeMessage.contains("Unable to resolve host", false)) {
                                errorReason = ErrorReason("OFFLINE")
                            } else {
                                val otherMessage = cause.message
                                errorReason = if (otherMessage != null) ErrorReason(otherMessage.trim()) else null
                            }
                        } else {
                            errorReason = null
                        }
                    }
                    tracker.record(startTime, subCategory, status, errorReason, null, false, null)
                }
            }
        }

        @JvmStatic
        fun drawPlaceholder(
            scope: LayoutDrawScope,
            shape: OutlineShape,
            color: Long,
            highlight: PlaceholderHighlight,
            progress: Float,
            lastOutline: Outline?,
            lastLayoutDirection: Direction?,
            lastSize: CachedSize?
        ): Outline? {
            val rectangle = OutlineDrawing.rectangle
            var outline: Outline? = null
            // A rectangle needs no outline, so it is drawn directly and null is returned. Nothing
            // is cached for the next frame in that case.
            if (shape === rectangle) {
                DrawDefaults.drawRect(0.0f, 126, color, 0L, scope)
                DrawDefaults.drawBrushRect(
                    scope,
                    highlight.brush(progress, scope.drawParams.size()),
                    0L,
                    0L,
                    if (progress <= 0.6f) MathHelpers.lerp(0.0f, 1.0f, progress / 0.6f)
                    else MathHelpers.lerp(1.0f, 0.0f, (progress - 0.6f) / 0.39999998f),
                    null,
                    118
                )
                return null
            }
            val size = scope.drawParams.size()
            // The cached outline is reused only when both the size and the layout direction match
            // the previous frame. The caller must keep the returned outline and pass it back to
            // get that reuse.
            if (lastSize != null && size == lastSize.packed && scope.layoutDirection == lastLayoutDirection) {
                outline = lastOutline
            }
            if (outline == null) {
                outline = shape.createOutline(scope.drawParams.size(), scope.layoutDirection, scope)
            }
            OutlineDrawing.drawOutline(scope, outline, color)
            OutlineDrawing.drawOutlineBrush(
                scope,
                outline,
                highlight.brush(progress, scope.drawParams.size()),
                if (progress <= 0.6f) MathHelpers.lerp(0.0f, 1.0f, progress / 0.6f)
                else MathHelpers.lerp(1.0f, 0.0f, (progress - 0.6f) / 0.39999998f),
                null,
                56
            )
            return outline
        }

        /**
         * Keys and values are stored flat in pairs, so index should be even. A new array two slots
         * longer is returned. For example, [k0, v0] with index 0 becomes [key, value, k0, v0].
         */
        @JvmStatic
        fun insertEntryAtIndex(index: Int, key: Any?, value: Any?, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size + 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index + 2, index, array.size)
            result[index] = key
            result[index + 1] = value
            return result
        }

        @JvmStatic
        fun removeEntryAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            // Drops the key and value pair starting at index into a new array two slots shorter.
            val result = arrayOfNulls<Any?>(array.size - 2)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 2, array.size)
            return result
        }

        @JvmStatic
        fun removeAtIndex(index: Int, array: Array<Any?>): Array<Any?> {
            val result = arrayOfNulls<Any?>(array.size - 1)
            array.copyInto(result, 0, 0, index)
            array.copyInto(result, index, index + 1, array.size)
            return result
        }

        @JvmStatic
        fun toStringRange(array: Array<Any?>, offset: Int, length: Int, owner: Collection<*>?): String {
            val builder = StringBuilder(length * 3 + 2)
            builder.append("[")
            for (i in 0 until length) {
                if (i > 0) {
                    builder.append(", ")
                }
                val item = array[offset + i]
                // A collection that contains itself prints a placeholder instead of recursing.
                if (item === owner) {
                    builder.append("(this Collection)")
                } else {
                    builder.append(item)
                }
            }
            return builder.append("]").toString()
        }

        @JvmStatic
        fun toExtractedText(state: FieldValue): ExtractedText {
            val extracted = ExtractedText()
            val text = state.content.text
            extracted.text = text
            extracted.startOffset = 0
            extracted.partialEndOffset = text.length
            // A partialStartOffset of -1 marks the whole text as changed. A flags value of 1 is
            // FLAG_SINGLE_LINE, which is set only when the text has no newline.
            extracted.partialStartOffset = -1
            val selection = state.selection
            // min and max order the ends, so a reversed selection is reported start-first.
            extracted.selectionStart = RangeUtil.min(selection)
            extracted.selectionEnd = RangeUtil.max(selection)
            extracted.flags = if (!state.content.text.contains('\n')) 1 else 0
            return extracted
        }
    }

    fun getTransitionAlpha(view: View): Float {
        // The first NoSuchMethodError turns the API off for the whole process. From then on, plain
        // alpha is used.
        if (sAlphaApiAvailable) {
            try {
                return ViewApi29.getTransitionAlpha(view)
            } catch (e: NoSuchMethodError) {
                sAlphaApiAvailable = false
            }
        }
        return view.alpha
    }

    override fun b(view: View): Float {
        return view.translationX
    }

    override fun c(): Property<View, Float> {
        return View.TRANSLATION_X
    }

    fun setTransitionAlpha(view: View, alpha: Float) {
        // The first NoSuchMethodError turns the API off for the whole process. From then on, this
        // falls back to plain alpha.
        if (sAlphaApiAvailable) {
            try {
                ViewApi29.setTransitionAlpha(view, alpha)
                return
            } catch (e: NoSuchMethodError) {
                sAlphaApiAvailable = false
            }
        }
        view.alpha = alpha
    }

    override fun nextEndBoundary(offset: Int): Int {
        // The next boundary counts as an end only if another boundary follows it. Otherwise -1 is
        // returned.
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
                sViewFlagsField!!.setInt(view, visibility or (flags and 0xc.inv()))
            } catch (e: IllegalAccessException) {
                // ignored
            }
        }
    }

    override fun previousStartBoundary(offset: Int): Int {
        // The previous boundary counts as a start only if another boundary precedes it. Otherwise
        // -1 is returned.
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
        return previousBoundary(offset)
    }

    override fun nextStartBoundary(offset: Int): Int {
        return nextBoundary(offset)
    }

    abstract fun accepts(item: Item?): Boolean

    abstract fun convert(item: Item?): Any?

    abstract fun nextBoundary(offset: Int): Int

    abstract fun previousBoundary(offset: Int): Int
}
