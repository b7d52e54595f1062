/*
 * A single Runnable is built with a target, an integer mode and an argument, and on run performs
 * one of many unrelated callbacks chosen by that mode. Modes 0 through 28 each have their own
 * branch, and any other value falls to the Recorder branch at the end. The capture modes (4, 5, 7)
 * require the capture-result future to be done, mark the request complete, and then hand the
 * outcome to the picture request's callback executor, sometimes by posting a new TaskRunnable with
 * mode 9 or 10. The surface-processor modes mutate counters, maps and textures held by their
 * target, while modes 16 and 17 work under the target's lock.
 */
package app.callback

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.media.MediaCodec
import android.view.Surface
import app.camera2.ScreenBrightnessCoroutine
import app.camerapipeline.PipelineCallback
import app.capture.PictureRequest
import app.capture.PictureRequestTask
import app.capture.RequestListener
import app.capture.RequestTracker
import app.capture.TrackedRequest
import app.codec.EncoderCoordinator
import app.constraints.TrackerListener
import app.dispatch.CallbackHolder
import app.dualeffects.DualReleaseListener
import app.dualeffects.DualSurfaceProcessor
import app.effects.DefaultSurfaceProcessor
import app.effects.RequestCompletion
import app.effects.SnapshotRequest
import app.effects.SurfaceOutput
import app.functions.ResultConsumer
import app.futures.CancellableFuture
import app.futures.Completer
import app.gl.GlChecks
import app.media2.LiveDataHolder
import app.media2.MediaCallback
import app.media2.WorkId
import app.net.headers.ItemSink
import app.net.headers.ObserverWrapper
import app.net.headers.Releasable
import app.net.headers.ResultCallback
import app.net.headers.ResultHolder
import app.net.headers.ValueWrapper
import app.state.StateItem
import app.tasks.TaskConsumer
import app.tracking.TrackerGroup
import app.utils.ThreadChecks
import app.utils.WorkCommands
import app.video.Recorder
import app.video.StreamState
import app.video.VideoOutput
import app.work.ExecutionListener
import app.work.WorkProcessor
import app.work.WorkRunner
import app.work.WorkState
import com.zoho.media.picker.ui.fragments.CameraFragment
import java.io.File
import java.util.UUID
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

/**
 * Runnable whose work is selected by [mode]; each mode casts [target] and [argument]
 * to the types it needs.
 */
class TaskRunnable(
    val target: Any?,
    val mode: Int,
    val argument: Any?
) : Runnable {

    /**
     * Each branch casts target and argument itself, so a mismatched type fails with an exception
     * at the cast before that branch calls anything.
     */
    override fun run() {
        when (mode) {
            0 -> {
                val item = target as StateItem
                (argument as ItemSink).deliver(item)
            }

            // The target is always finished; the argument is finished afterwards only when it is
            // non-null.
            1 -> {
                (target as Finishable).finish()
                (argument as Finishable?)?.finish()
            }

            2 -> {
                val item = target as CallbackItem
                (argument as ItemSink).deliver(item)
            }

            3 -> (target as SurfaceRequestHandler).onSurfaceRequested((argument as SurfaceRequest))
            4 -> {
                target as RequestListener
                val image: AutoCloseable = argument as CapturedImage
                val request = target.request
                ThreadChecks.checkMainThread()
                // When the request was aborted nothing will receive the image, so it is closed
                // here instead of being handed on.
                if (request.aborted) {
                    image.close()
                } else {
                    com.bumptech.glide.d_2.q(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureResult.future.isDone()
                    )
                    // The request is marked complete before the image is handed on, and
                    // PictureRequestTask with flag 0 then runs on the picture request's own
                    // callback executor rather than on this main thread.
                    request.markComplete()
                    val pictureRequest = request.pictureRequest
                    pictureRequest.callbackExecutor.execute(PictureRequestTask(pictureRequest, image, 0))
                }
            }

            5 -> {
                target as RequestListener
                val saver = argument as SaveResult
                val request = target.request
                ThreadChecks.checkMainThread()
                // Unlike mode 4 there is nothing to close, so an aborted request simply drops the
                // save result.
                if (!request.aborted) {
                    com.bumptech.glide.d_2.q(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureResult.future.isDone()
                    )
                    request.markComplete()
                    val pictureRequest = request.pictureRequest
                    // The saved result is re-posted as mode 10, so the fragment handling below
                    // runs on the callback executor.
                    pictureRequest.callbackExecutor.execute(TaskRunnable(pictureRequest, 10, saver))
                }
            }

            6 -> {
                target as RequestListener
                val bitmap = argument as Bitmap
                val request = target.request
                ThreadChecks.checkMainThread()
                // This branch neither checks the capture-result future nor calls markComplete; it
                // only forwards the bitmap with flag 1.
                if (!request.aborted) {
                    val pictureRequest = request.pictureRequest
                    pictureRequest.callbackExecutor.execute(PictureRequestTask(pictureRequest, bitmap, 1))
                }
            }

            7 -> {
                target as RequestListener
                val exception = argument as ConferenceActionPayload
                val request = target.request
                ThreadChecks.checkMainThread()
                if (!request.aborted) {
                    com.bumptech.glide.d_2.q(
                        "onImageCaptured() must be called before onFinalResult()",
                        request.captureResult.future.isDone()
                    )
                    request.markComplete()
                    ThreadChecks.checkMainThread()
                    val pictureRequest = request.pictureRequest
                    // The error is re-posted as mode 9, so callback.onError runs on the callback
                    // executor.
                    pictureRequest.callbackExecutor.execute(TaskRunnable(pictureRequest, 9, exception))
                }
            }

            8 -> {
                target as RequestTracker
                val callbackWrapper = argument as TrackedRequest
                target.requests.remove(callbackWrapper)
            }

            9 -> {
                target as PictureRequest
                val exception = argument as ConferenceActionPayload
                val callback = target.callback
                    ?: throw IllegalStateException("One and only one callback is allowed.")
                callback.onError(exception)
            }

            10 -> {
                target as PictureRequest
                val saver = argument as SaveResult
                // The callback must be non-null here, and its owner must be a CameraFragment;
                // otherwise the !! or the cast throws.
                val callback = target.callback!!
                val fragment = callback.owner as CameraFragment
                androidx.lifecycle.f0_2.h(fragment).a(ScreenBrightnessCoroutine(false, fragment, false, null))
                // The saved file's absolute path is wrapped in a one-element list, the form
                // importFiles receives.
                val paths = arrayListOf((callback.file as File).absolutePath)
                fragment.importFiles(paths)
            }

            11 -> {
                target as ResultHolder
                val outputCallback = argument as ResultCallback
                try {
                    // Reading the value may block or fail. ExecutionException and
                    // InterruptedException both go to onError, so the callback gets exactly one of
                    // onResult or onError for those cases; any other exception leaves run.
                    val channel = target.source.value
                    outputCallback.onResult(channel)
                } catch (exception: ExecutionException) {
                    outputCallback.onError(exception)
                } catch (exception: InterruptedException) {
                    outputCallback.onError(exception)
                }
            }

            12 -> {
                target as LiveDataHolder
                val observer = argument as ObserverWrapper?
                (target.liveData as androidx.lifecycle.J_2<*>).i(observer)
                return
            }

            13 -> {
                target as LiveDataHolder
                val state = argument as Completer
                // A null result fails the completer with an IllegalStateException and returns, so
                // set is never reached; otherwise the wrapped value is set.
                val value: ValueWrapper = (target.liveData as androidx.lifecycle.J_2<*>).d() as ValueWrapper? ?: run {
                    state.setException(IllegalStateException("Observable has not yet been initialized with a value."))
                    return
                }
                state.set(value.value)
            }

            14 -> {
                target as ObserverWrapper
                val value = argument as ValueWrapper?
                if (target.active.get()) {
                    target.observer.onUpdate(value!!.value)
                }
            }

            15 -> {
                target as Completer
                val completer = argument as CancellableFuture
                // The completer is completed with null first, and only then is the other future
                // cancelled with interruption allowed.
                target.set(null)
                completer.cancel(true)
            }

            16 -> {
                target as WorkProcessor
                val state = argument as WorkId
                // The whole loop holds target.lock, and size is read once before it starts; each
                // listener receives the WorkId and false, in list order.
                synchronized(target.lock) {
                    val listeners = target.listeners
                    val size = listeners.size
                    var i = 0
                    while (i < size) {
                        val analyzer = listeners[i]
                        i++
                        (analyzer as ExecutionListener).onExecuted(state, false)
                    }
                }
            }

            // Counts down the encoder coordinator's pending starts.
            17 -> decrementAndStart()
            18 -> {
                target as CallbackHolder
                val state = argument as WorkState
                (target.callback as MediaCallback).report(state, 3)
            }

            19 -> {
                target as DefaultSurfaceProcessor
                val details = argument as SnapshotRequest
                // The snapshot request is only queued here; nothing in this branch processes it.
                target.pendingSnapshots.add(details)
            }

            20 -> {
                target as DefaultSurfaceProcessor
                val details = argument as SurfaceOutput
                // The output surface is obtained with the GL executor and a mode-1
                // PipelineCallback. It is then registered with the renderer and stored under its
                // SurfaceOutput, and storing the same output again replaces the earlier entry.
                val surface: Surface = details.getSurface(
                    target.glExecutor,
                    PipelineCallback(target, 1, details)
                )
                target.renderer.registerOutputSurface(surface)
                target.outputSurfaces[details] = surface
            }

            21 -> {
                target as DefaultSurfaceProcessor
                val details = argument as SurfaceRequest
                // Counts the input surfaces this processor has created.
                target.inputSurfaceCount++
                val renderer = target.renderer
                // The SurfaceTexture below wraps the renderer's texture id, so the renderer's
                // initialized flag and GL thread are checked before the texture is wrapped.
                GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                val textureId = renderer.textureId
                val texture = SurfaceTexture(textureId)
                val resolution = details.resolution
                // Buffers default to the requested resolution; for example, a 1920x1080 request
                // gives 1920x1080 buffers.
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                val executor = target.glExecutor
                // Transformation updates reach the processor through a mode-7 TaskConsumer.
                // RequestCompletion receives the texture and surface so it can act on them once
                // the surface is done with. Frame-available callbacks then arrive at the processor
                // on its GL handler.
                details.setTransformationListener(executor, TaskConsumer(target, 7, details))
                details.provideSurface(surface, executor, RequestCompletion(target, details, texture, surface))
                texture.setOnFrameAvailableListener(target, target.glHandler)
            }

            22 -> {
                target as SurfaceOutput
                // The consumer is read from the AtomicReference when this runs, not when the task
                // was posted, so the event goes to whichever consumer is current at that moment.
                val sessionSupplier = (argument as AtomicReference<*>).get() as ResultConsumer
                sessionSupplier.accept(OutputEvent(target))
            }

            23 -> {
                target as DualSurfaceProcessor
                val details = argument as SurfaceRequest
                target.inputSurfaceCount++
                val renderer = target.renderer
                val auxiliary = details.auxiliary
                val resolution = details.resolution
                GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
                GlChecks.checkGlThread(renderer.glThread as Thread)
                // The auxiliary flag selects both the texture id and which field keeps the
                // texture. Only the main texture gets a frame-available listener, so frames
                // arriving on the auxiliary texture trigger no callback.
                val textureId = if (auxiliary) renderer.auxiliaryTextureId else renderer.mainTextureId
                val texture = SurfaceTexture(textureId)
                texture.setDefaultBufferSize(resolution.width, resolution.height)
                val surface = Surface(texture)
                details.provideSurface(surface, target.glExecutor, DualReleaseListener(target, texture, surface))
                if (auxiliary) {
                    target.auxiliaryTexture = texture
                } else {
                    target.mainTexture = texture
                    texture.setOnFrameAvailableListener(target, target.glHandler)
                }
            }

            24 -> {
                target as DualSurfaceProcessor
                val details = argument as SurfaceOutput
                val surface: Surface = details.getSurface(
                    target.glExecutor,
                    PipelineCallback(target, 2, details)
                )
                target.renderer.registerOutputSurface(surface)
                // As in mode 20, the surface is stored under its SurfaceOutput, replacing any
                // earlier entry for the same output.
                target.outputSurfaces[details] = surface
            }

            25 -> {
                val listeners = target as List<*>
                val state = argument as TrackerGroup
                // Every listener in the list receives the same state value, in list order.
                listeners.forEach {
                    (it as TrackerListener).onChanged(state.state)
                }
            }

            26 -> {
                target as WorkRunner
                val id = (argument as UUID).toString()
                // The UUID is passed on in its string form.
                WorkCommands.runForId(target, id)
            }

            // The argument runnable is only handed to the target executor; nothing of it runs on
            // the current thread.
            27 -> (target as Executor).execute(argument as Runnable)
            28 -> {
                target as VideoOutput
                val listener = argument as StreamState
                target.stateConsumer.accept(listener)
            }

            else -> {
                target as Recorder
                val surface = argument as Releasable?
                if (surface === target.activeSurface) {
                    target.handleRelease()
                }
            }
        }
    }

    /**
     * Each call decrements pendingCount under target.lock, and only the call that brings it to
     * exactly zero calls onAllReady and starts the codec. For example, starting from 2, the first
     * call leaves 1 and returns, and the second reaches 0 and starts. A further call drives the
     * count below zero and records an error. Once released, calls change nothing.
     */
    private fun decrementAndStart() {
        target as EncoderCoordinator
        val mediaCodec = argument as MediaCodec?
        synchronized(target.lock) {
            if (target.released) {
                return
            }
            target.pendingCount--
            if (target.pendingCount > 0) {
                return
            }
            if (target.pendingCount < 0) {
                val illegalStateException = IllegalStateException()
                // The nested synchronized block on the same lock does not deadlock, because JVM
                // monitors are reentrant.
                synchronized(target.lock) {
                    target.error = illegalStateException
                }
                return
            }
            target.onAllReady()
            // A null codec still gets onAllReady; only the start is skipped.
            mediaCodec?.let {
                try {
                    it.start()
                } catch (e: IllegalStateException) {
                    synchronized(target.lock) {
                        target.error = e
                    }
                } catch (e: Exception) {
                    val illegalStateException2 = IllegalStateException(e)
                    synchronized(target.lock) {
                        target.error = illegalStateException2
                    }
                }
            }
        }
    }
}
