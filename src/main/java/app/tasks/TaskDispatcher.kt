/*
 * Runs one of many small jobs chosen by an integer kind, each casting the single untyped payload
 * to the type that kind expects. The larger kinds enqueue a work chain and schedule it, cancel all
 * jobs and reset their scheduled state, collect classpath roots from directories and jars, size a
 * two-tier memory cache from the heap class, and decode an image stream with sampling, density
 * scaling and EXIF orientation. Most other kinds pass the payload to one factory or UI call and
 * return its result. Nothing is kept between calls, so each result depends only on kind and
 * payload, and a payload of the wrong type fails at its cast.
 */
package app.tasks

import android.app.ActivityManager
import android.app.job.JobInfo
import android.app.job.JobScheduler
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorSpace
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.room.d0_2
import app.callback.BooleanHasher
import app.meeting.model.RTCPMeetingsMember
import app.player.PlayerController
import buffering.Buffering
import cache.WeakEntryCache
import com.belrobex.tv.authentication.di.DecodeColorSpace
import com.belrobex.tv.direct_calls.data.DirectCallWrapper
import com.belrobex.tv.direct_calls.ui.compose.component.userDisplayDataOf
import com.belrobex.tv.meetings.ui.compose.components.getMemberVideo
import com.belrobex.tv.meetings.ui.compose.components.passThrough
import com.belrobex.tv.recordingplayer.data.datasources.remote.RecordedMeetingsDataSource
import com.belrobex.tv.recordingplayer.presentation.ui.RecordedPlayerUiActivity
import com.belrobex.tv.ui.activity.LoginActivity
import com.belrobex.tv.ui.compose.screens.invokeNavigateBack
import com.belrobex.tv.ui.compose.screens.isDrawerNotOpen
import com.belrobex.tv.ui.compose.screens.openContactSearch
import com.belrobex.tv.ui.compose.screens.performCodeGenerationAction
import com.belrobex.tv.ui.compose.screens.resetUserCard
import com.belrobex.tv.ui.fragment.ContactsFragment
import com.belrobex.tv.ui.fragment.HomeFragment
import com.belrobex.tv.ui.fragment.LiveCallsRowSupportFragment
import com.belrobex.tv.ui.fragment.RecordedMeetFragment
import com.belrobex.tv.ui.fragment.RecordedMeetGridSupportFragment
import com.belrobex.tv.ui.fragment.ScheduledMeetingFragment
import com.belrobex.tv.ui.fragment.ScheduledMeetingGridSupportFragment
import com.belrobex.tv.ui.viewmodel.HomePageViewModel
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel
import com.bumptech.glide.d_2
import com.bumptech.glide.e_2
import com.canhub.cropper.CropImageView
import com.zoho.cliq.direct_call_core.datasource.remote.WebSocketConnectionDataSource
import com.zoho.media.transcoding.ui.ImageCropFragment
import com.zoho.media.transcoding.ui.ImageEditFragment
import decode.DecodePaints
import decode.DecodeResult
import decode.DecodeSource
import decode.ExifData
import decode.ExifSourceStream
import decode.StreamBitmapDecoder
import drawer.DrawerStateHolder
import editing.EditSession
import exif.ExifReader
import fileindex.ClasspathFileSystem
import fileindex.ZipOpener
import files.FileStore
import files.PeekingSource
import files.SourceInputStream
import files.StoragePath
import filters.EntryFilter
import functions.Invocable
import image.ImageExtras
import jobs.SystemJobs
import jobs.WorkJobScheduler
import lru.StrongEntryCache
import memory.TieredMemoryCache
import navigation.NavigationLookup
import paths.PathFactory
import playerdb.PlayerDatabaseHelper
import request.DecodeKeys
import request.RequestKeys
import safesource.ExceptionCapturingSource
import scheduling.ScheduleCheck
import sizing.BitmapSize
import sizing.SizePrecision
import stage.StageTile
import state.ObservableState
import storage.CollectionUtils
import storage.ContextHolder
import java.io.File
import java.net.URI
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import kotlin.math.roundToInt

/**
 * Pairs a kind with its payload so the work can be handed around as an Invocable and run later;
 * both are fixed at construction, and each call to invoke does the work again from scratch.
 */
class TaskDispatcher(val kind: Int, val payload: Any?) : Invocable {

    /**
     * Returns the chosen kind's result, or Unit for kinds that act only by side effect; kind 28
     * can also return its rectangle from inside its branch when the view is not turned a quarter.
     */
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val chain = payload as WorkChain
                val runtime = chain.runtime
                // Cycle check: a chain must not depend on its own ids
                val visited = HashSet<String>()
                visited.addAll(chain.ids)
                val prerequisites = WorkChain.prerequisitesFor(chain)
                var hasCycles = false
                // The set is filled with the chain's own ids, and each one is looked up in the
                // prerequisites gathered for the chain; a single match is enough to reject the
                // whole chain.
                for (id in visited) {
                    if (prerequisites.contains(id)) {
                        hasCycles = true
                        break
                    }
                }
                if (!hasCycles) {
                    visited.removeAll(chain.ids)
                }
                if (hasCycles) {
                    // The throw comes before the transaction opens, so a chain with a cycle writes
                    // nothing to the database.
                    throw IllegalStateException("WorkContinuation has cycles ($chain)")
                }
                val database = runtime.database
                val configuration = runtime.configuration
                // Enqueueing and the scheduling decision share one transaction, and the decision
                // is only returned after setTransactionSuccessful; if enqueue throws, the finally
                // ends the transaction without a commit and nothing is scheduled.
                database.beginTransaction()
                val needsScheduling = try {
                    BooleanHasher.enqueue(database, configuration, chain)
                    val scheduled = ScheduleCheck.needsScheduling(chain)
                    database.setTransactionSuccessful()
                    scheduled
                } finally {
                    database.endTransaction()
                }
                // Scheduling runs after endTransaction, so the schedulers see the committed rows;
                // when the check says no scheduling is needed, the enqueued work stays in the
                // database.
                if (needsScheduling) ContextKey.schedule(configuration, runtime.database, runtime.schedulers)
                Unit
            }

            1 -> {
                val runtime = payload as RationaleCallback
                val database = runtime.database
                val context = runtime.context
                // On API 34 and above, the WorkJobScheduler for this context is cleared first;
                // then every pending job of the platform JobScheduler is cancelled one id at a
                // time.
                if (Build.VERSION.SDK_INT >= 34) {
                    WorkJobScheduler.of(context).cancelAll()
                }
                val jobScheduler = context.getSystemService("jobscheduler") as JobScheduler
                val jobs = SystemJobs.pendingJobs(context, jobScheduler)
                // A null or empty list from pendingJobs skips the loop, so a device with no
                // pending jobs goes straight to the reset.
                if (jobs != null && !jobs.isEmpty()) {
                    for (job in jobs) {
                        SystemJobs.cancel(jobScheduler, (job as JobInfo).id)
                    }
                }
                // Reset the scheduled state of all work specs inside one transaction
                val workSpecs = database.f()
                val roomDatabase = workSpecs.database
                // The assertion runs before beginTransaction, so a call from inside a suspending
                // Room transaction fails before any state changes.
                roomDatabase.assertNotSuspendingTransaction()
                val resetStatement = workSpecs.resetScheduledStateStatement
                val statement = resetStatement.a()
                // The outer try wraps the whole transaction, so the final call on resetStatement
                // runs after endTransaction whether the update succeeds or throws.
                try {
                    roomDatabase.beginTransaction()
                    try {
                        statement.executeUpdate()
                        roomDatabase.setTransactionSuccessful()
                    } finally {
                        roomDatabase.endTransaction()
                    }
                } finally {
                    resetStatement.c(statement)
                }
                // Rescheduling comes last: once the jobs are cancelled and every spec's scheduled
                // state is reset, the schedulers can register all eligible work again.
                ContextKey.schedule(runtime.configuration, database, runtime.schedulers)
                Unit
            }

            2 -> {
                val fileSystem = payload as ClasspathFileSystem
                val classLoader = fileSystem.classLoader
                val systemFileSystem = fileSystem.systemFileSystem
                // Directory roots of the class loader
                val dirUrls = Collections.list(classLoader.getResources(""))
                val dirRoots = ArrayList<Pair<FileStore, StoragePath>>()
                for (url in dirUrls) {
                    val root: Pair<FileStore, StoragePath>?
                    if (url.protocol != "file") {
                        root = null
                    } else {
                        val uri = url.toURI()
                        root = Pair(systemFileSystem, PathFactory.fromFile(File(uri)))
                    }
                    if (root != null) {
                        dirRoots.add(root)
                    }
                }
                // Jar roots, found through their manifests
                val jarUrls = Collections.list(classLoader.getResources("META-INF/MANIFEST.MF"))
                val jarRoots = ArrayList<Pair<FileStore, StoragePath>>()
                for (url in jarUrls) {
                    val urlString = url.toString()
                    var root: Pair<FileStore, StoragePath>? = null
                    // A manifest inside a jar comes back as jar:file:<path>!/META-INF/MANIFEST.MF.
                    // Taking the text from index 4 up to the last '!' removes the jar: prefix and
                    // the entry suffix, so jar:file:/libs/a.jar!/META-INF/MANIFEST.MF becomes
                    // file:/libs/a.jar.
                    if (urlString.startsWith("jar:file:")) {
                        val suffixStart = urlString.lastIndexOf("!")
                        if (suffixStart != -1) {
                            val uri = URI.create(urlString.substring(4, suffixStart))
                            val zipFileStore = ZipOpener.open(
                                PathFactory.fromFile(File(uri)), systemFileSystem, EntryFilter(7)
                            )
                            // The jar is opened as its own file store and paired with the shared
                            // root path, so lookups start at the top of the archive rather than at
                            // the manifest's folder.
                            root = Pair(zipFileStore, ClasspathFileSystem.root)
                        }
                    }
                    if (root != null) {
                        jarRoots.add(root)
                    }
                }
                // Directory roots come before jar roots in the returned list, and each group keeps
                // the order in which the class loader reported it.
                dirRoots + jarRoots
            }

            // Hands the payload back unchanged.
            3 -> payload

            4 -> CollectionUtils.fromPair(payload as Pair<*, *>)

            5 -> {
                val context = (payload as ContextHolder).context as Context
                // The heap share starts at 20 percent and drops to 15 percent on a low-RAM device;
                // any failure while reading the ActivityManager keeps the default.
                var percent = 0.2
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    if (activityManager.isLowRamDevice) {
                        percent = 0.15
                    }
                } catch (e: Exception) {
                }
                if (!(0.0 <= percent) || !(percent <= 1.0)) {
                    throw IllegalArgumentException("percent must be in the range [0.0, 1.0].")
                }
                val weakCache = WeakEntryCache(8)
                // 256 is the heap class in megabytes that is used when the lookup throws.
                var memoryClassMb = 256
                try {
                    val activityManager = context.getSystemService(ActivityManager::class.java)!!
                    // 0x100000: the app requested a large heap
                    memoryClassMb = if ((context.applicationInfo.flags and 0x100000) != 0) {
                        activityManager.largeMemoryClass
                    } else {
                        activityManager.memoryClass
                    }
                } catch (e: Exception) {
                }
                // The strong tier's byte budget is the share of the heap class in bytes: 0.2 * 256
                // * 1048576 = 53687091 after truncation, or 40265318 at 0.15 on a low-RAM device.
                // Both tiers are given the same weak cache.
                val strongCache = StrongEntryCache((percent * (memoryClassMb * 1048576L)).toLong(), weakCache)
                TieredMemoryCache(strongCache, weakCache)
            }

            6 -> {
                val statement = payload as d0_2
                val query = statement.b()
                // The compiled statement is returned to the caller; this branch neither binds nor
                // executes it.
                statement.a_3.compileStatement(query)
            }

            7 -> {
                val applicationContext = (payload as PlayerController).context.applicationContext
                // Builds the helper on the application context with a fixed database name, no
                // cursor factory and schema version 1.
                PlayerDatabaseHelper(applicationContext, "exoplayer_internal.db", null, 1)
            }

            // Kinds 8 to 26 each cast the payload to the one type their target accepts and return
            // that call's result; a payload of any other type fails with ClassCastException.
            8 -> DirectCallWrapper.readSessionId(payload as WebSocketConnectionDataSource)

            9 -> userDisplayDataOf(payload as ObservableState)

            10 -> getMemberVideo(payload as RTCPMeetingsMember)

            11 -> passThrough(payload as StageTile)

            12 -> RecordedMeetingsDataSource.createOkHttpClient(payload as RecordedMeetingsDataSource)

            13 -> RecordedPlayerUiActivity.createHomeViewModel(payload as RecordedPlayerUiActivity)

            14 -> LoginActivity.createViewModel(payload as LoginActivity)

            15 -> invokeNavigateBack(payload as EditSession)

            16 -> performCodeGenerationAction(payload as LoginUiViewModel)

            17 -> isDrawerNotOpen(payload as DrawerStateHolder)

            18 -> resetUserCard(payload as HomePageViewModel)

            19 -> openContactSearch(payload as Context)

            20 -> ContactsFragment.createContactsViewModel(payload as ContactsFragment)

            21 -> HomeFragment.resolveHomePageViewModel(payload as HomeFragment)

            22 -> LiveCallsRowSupportFragment.resolveHomePageViewModel(payload as LiveCallsRowSupportFragment)

            23 -> RecordedMeetFragment.resolveRecordingViewModel(payload as RecordedMeetFragment)

            24 -> RecordedMeetGridSupportFragment.recordingViewModelOf(payload as RecordedMeetGridSupportFragment)

            25 -> ScheduledMeetingFragment.getScheduledMeetingViewModelFrom(payload as ScheduledMeetingFragment)

            26 -> ScheduledMeetingGridSupportFragment.createScheduleMeetingViewModel(payload as ScheduledMeetingGridSupportFragment)

            27 -> {
                val decoder = payload as StreamBitmapDecoder
                val options = BitmapFactory.Options()
                val request = decoder.decodeOptions
                val source = (decoder.imageSource as DecodeSource).source()
                // Every read goes through this wrapper, and after each decode pass the failure it
                // recorded, if any, is rethrown before the next step.
                val safeSource = ExceptionCapturingSource(source)
                val bufferedSource = Buffering.buffer(safeSource)
                // First pass: read only the bounds from a peeked copy of the stream
                options.inJustDecodeBounds = true
                val boundsSource = Buffering.buffer(PeekingSource(bufferedSource))
                // With inJustDecodeBounds set, decodeStream returns no bitmap and only fills in
                // the out fields such as size and MIME type; bufferedSource itself stays unread
                // for the full decode later.
                BitmapFactory.decodeStream(SourceInputStream(1, boundsSource), null, options)
                val exception = safeSource.exception as Exception?
                if (exception != null) {
                    throw exception
                }
                // Cleared here so that the later full decode produces pixels; the remaining
                // options are set before that call.
                options.inJustDecodeBounds = false
                val mimeType = options.outMimeType
                val exifData: ExifData
                // Orientation is read only for JPEG, WebP, HEIC and HEIF. Other types, and a null
                // type from an unreadable header, get ExifData.NONE, which means no flip and no
                // rotation.
                if (mimeType != null && (mimeType == "image/jpeg" || mimeType == "image/webp"
                            || mimeType == "image/heic" || mimeType == "image/heif")
                ) {
                    val exifSource = Buffering.buffer(PeekingSource(bufferedSource))
                    val exifStream = SourceInputStream(1, exifSource)
                    val exif = ExifReader(ExifSourceStream(exifStream))
                    val orientation = exif.readInt(1, "Orientation")
                    // By the EXIF orientation values, 2, 4, 5 and 7 are mirrored, and the table
                    // below maps 3 and 4 to 180, 5 and 8 to 270, and 6 and 7 to 90. So orientation
                    // 7 becomes a flip plus 90 degrees, and any other value leaves the image
                    // unchanged.
                    val isFlipped = orientation == 2 || orientation == 7 || orientation == 4 || orientation == 5
                    val rotation = when (exif.readInt(1, "Orientation")) {
                        3, 4 -> 180
                        5, 8 -> 270
                        6, 7 -> 90
                        else -> 0
                    }
                    exifData = ExifData(isFlipped, rotation)
                } else {
                    exifData = ExifData.NONE
                }
                val degrees = exifData.rotationDegrees
                val isFlipped = exifData.isFlipped
                val exception2 = safeSource.exception as Exception?
                if (exception2 != null) {
                    throw exception2
                }
                // Pixels are decoded immutable; a non-null colour space from the request is
                // applied only on API 26 and above.
                options.inMutable = false
                val sdkInt = Build.VERSION.SDK_INT
                if (sdkInt >= 26) {
                    val colorSpaceKey = DecodeKeys.colorSpace
                    if (ImageExtras.get(request, colorSpaceKey) as ColorSpace? != null) {
                        DecodeColorSpace.setPreferred(options, ImageExtras.get(request, colorSpaceKey) as ColorSpace)
                    }
                }
                val premultiplied = ImageExtras.get(request, DecodeKeys.premultipliedBitmap) as Boolean
                val context = request.context
                options.inPremultiplied = premultiplied
                // A flip or rotation forces ARGB_8888 when no config was requested or when the
                // requested one passes d_2.F.
                var config = ImageExtras.get(request, DecodeKeys.bitmapConfig) as Bitmap.Config?
                if ((isFlipped || degrees > 0) && (config == null || d_2.F(config))) {
                    config = Bitmap.Config.ARGB_8888
                }
                // A JPEG that would decode as ARGB_8888 drops to RGB_565 when the request allows
                // it, which halves the bytes per pixel; JPEG carries no alpha channel, so none is
                // lost.
                if (ImageExtras.get(request, DecodeKeys.allowRgb565) as Boolean && config == Bitmap.Config.ARGB_8888
                    && options.outMimeType == "image/jpeg"
                ) {
                    config = Bitmap.Config.RGB_565
                }
                // On API 26 and above, a source whose bounds pass reported RGBA_F16 keeps that
                // config unless HARDWARE was requested, overriding the choice made above.
                options.inPreferredConfig = if (sdkInt >= 26 && options.outConfig == Bitmap.Config.RGBA_F16
                    && config != Bitmap.Config.HARDWARE
                ) Bitmap.Config.RGBA_F16 else config
                val outWidth = options.outWidth
                val outHeight = options.outHeight
                // Zero or negative bounds mean the size is unknown, so the else branch decodes at
                // full size with no scaling.
                if (outWidth > 0 && outHeight > 0) {
                    // Source size as seen after applying the rotation
                    val srcWidth = if (degrees != 90 && degrees != 270) outWidth else outHeight
                    val srcHeight = if (degrees != 90 && degrees != 270) outHeight else outWidth
                    val size = request.size
                    val scale = request.scale
                    // The target size comes back packed into one Long, with the width in the high
                    // 32 bits and the height in the low 32 bits.
                    val packed = e_2.x(
                        srcWidth, srcHeight, size, scale,
                        ImageExtras.get(request, RequestKeys.maxBitmapSize) as BitmapSize
                    )
                    val dstWidth = (packed shr 32).toInt()
                    val dstHeight = (packed and 0xffffffffL).toInt()
                    // Each sample size is the largest power of two that does not exceed the
                    // integer ratio of source to target. For a 4000x3000 source and a 1200x900
                    // target both ratios are 3, which gives 2.
                    val widthSampleSize = Integer.highestOneBit(srcWidth / dstWidth)
                    val heightSampleSize = Integer.highestOneBit(srcHeight / dstHeight)
                    // Ordinal 0 keeps the smaller sample size and later the larger scale, so the
                    // result covers the target in both dimensions; ordinal 1 keeps the larger
                    // sample size and the smaller scale, so the result fits inside it. A ratio
                    // below 1 gives a highestOneBit of 0, which the clamp turns into 1.
                    var sampleSize = when (scale.ordinal) {
                        0 -> Math.min(widthSampleSize, heightSampleSize)
                        1 -> Math.max(widthSampleSize, heightSampleSize)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    if (sampleSize < 1) {
                        sampleSize = 1
                    }
                    options.inSampleSize = sampleSize
                    val sample = sampleSize.toDouble()
                    // The remaining scale is measured against the subsampled size: 1200 / (4000 /
                    // 2) = 0.6 and 900 / (3000 / 2) = 0.6, so the decoder still has to shrink the
                    // image by 0.6.
                    val widthScale = dstWidth / (srcWidth / sample)
                    val heightScale = dstHeight / (srcHeight / sample)
                    var scaleFactor = when (scale.ordinal) {
                        0 -> Math.max(widthScale, heightScale)
                        1 -> Math.min(widthScale, heightScale)
                        else -> throw NoWhenBranchMatchedException()
                    }
                    // Inexact requests never upscale; an exact request may scale above 1.
                    if (request.precision == SizePrecision.INEXACT && scaleFactor > 1.0) {
                        scaleFactor = 1.0
                    }
                    val isUnscaled = scaleFactor == 1.0
                    options.inScaled = !isUnscaled
                    if (!isUnscaled) {
                        if (scaleFactor > 1.0) {
                            // The decoder scales by targetDensity / density, so one side is pinned
                            // at Int.MAX_VALUE and the other is set from scaleFactor to get the
                            // finest ratio. At 0.6, density is Int.MAX_VALUE and targetDensity
                            // rounds to 1288490188, so the 2000x1500 subsample comes out at
                            // 1200x900.
                            options.inDensity = (Int.MAX_VALUE / scaleFactor).roundToInt()
                            options.inTargetDensity = Int.MAX_VALUE
                        } else {
                            options.inDensity = Int.MAX_VALUE
                            options.inTargetDensity = (Int.MAX_VALUE * scaleFactor).roundToInt()
                        }
                    }
                } else {
                    options.inSampleSize = 1
                    options.inScaled = false
                }
                var output = bufferedSource.use {
                    BitmapFactory.decodeStream(SourceInputStream(1, bufferedSource), null, options)
                }
                val exception3 = safeSource.exception as Exception?
                if (exception3 != null) {
                    throw exception3
                }
                // A read failure recorded by the wrapper is checked first and takes precedence; a
                // null bitmap without one means the data itself could not be decoded.
                if (output == null) {
                    throw IllegalStateException("BitmapFactory returned a null bitmap. Often this means BitmapFactory could not decode the image data read from the image source (e.g. network, disk, or memory) as it's not encoded as a valid image format.")
                }
                // The bitmap density is set to the display's, so the drawable built from it is not
                // scaled again for screen density.
                output.density = context.resources.displayMetrics.densityDpi
                // Apply the EXIF flip and rotation
                if (isFlipped || degrees > 0) {
                    val matrix = Matrix()
                    val pivotX = output.width / 2f
                    val pivotY = output.height / 2f
                    if (isFlipped) {
                        matrix.postScale(-1f, 1f, pivotX, pivotY)
                    }
                    if (degrees > 0) {
                        matrix.postRotate(degrees.toFloat(), pivotX, pivotY)
                    }
                    // Flip and rotation both pivot on the bitmap centre, and the mapped bounds are
                    // then moved back to the origin. For a 400x300 bitmap turned 90 degrees, the
                    // bounds become left 50, top -50, right 350, bottom 350, so the matrix is
                    // translated by (-50, 50) and the image lands in a new 300x400 bitmap.
                    val mappedBounds = RectF(0f, 0f, output.width.toFloat(), output.height.toFloat())
                    matrix.mapRect(mappedBounds)
                    val left = mappedBounds.left
                    if (left != 0f || mappedBounds.top != 0f) {
                        matrix.postTranslate(-left, -mappedBounds.top)
                    }
                    val newOutput: Bitmap
                    // Only quarter turns swap width and height; 180 degrees or a plain flip keep
                    // the decoded size. A null config falls back to ARGB_8888.
                    if (degrees != 90 && degrees != 270) {
                        newOutput = Bitmap.createBitmap(
                            output.width, output.height,
                            output.config ?: Bitmap.Config.ARGB_8888
                        )
                    } else {
                        newOutput = Bitmap.createBitmap(
                            output.height, output.width,
                            output.config ?: Bitmap.Config.ARGB_8888
                        )
                    }
                    Canvas(newOutput).drawBitmap(output, matrix, DecodePaints.paint)
                    // The decoded bitmap is recycled once it has been drawn, so only the
                    // transformed copy is passed on.
                    output.recycle()
                    output = newOutput
                }
                val resources = context.resources
                val actualDrawable = ImageExtras.asImage(BitmapDrawable(resources, output))
                // The result is marked as sampled when the decoder subsampled or density-scaled
                // the image, which the branch for an unknown size never does.
                val isSampled = options.inSampleSize > 1 || options.inScaled
                DecodeResult(actualDrawable, isSampled)
            }

            28 -> {
                val fragment = payload as ImageCropFragment
                val cropRect = Rect()
                cropRect.top = 0
                cropRect.left = 0
                val wholeImageRect = (fragment.binding.cropView as CropImageView).wholeImageRect
                // With no whole-image rect, the result stays empty at (0, 0, 0, 0).
                if (wholeImageRect != null) {
                    // For any rotation other than 90 or 270, the width and height come straight
                    // from the image's right and bottom, and invoke returns at this point.
                    if ((fragment.binding.cropView as CropImageView).rotatedDegrees != 90) {
                        if ((fragment.binding.cropView as CropImageView).rotatedDegrees != 270) {
                            cropRect.bottom = wholeImageRect.bottom
                            cropRect.right = wholeImageRect.right
                            return cropRect
                        }
                    }
                    // Rotated by a quarter turn: width and height swap
                    cropRect.bottom = wholeImageRect.right
                    cropRect.right = wholeImageRect.bottom
                }
                cropRect
            }

            else -> {
                // Every kind not matched above, negative ones included, lands here and needs an
                // ImageEditFragment payload.
                val fragment = payload as ImageEditFragment
                // When the navigation controller has nothing to go back to, the hosting activity
                // is finished instead.
                if (!NavigationLookup.controllerOf(fragment).goBack()) {
                    fragment.requireActivity().finish()
                }
                Unit
            }
        }
    }
}
