/*
 * Packs several camera callbacks into one class. The kind picks the branch, and owner and payload
 * hold the captured objects each branch casts. attachCompleter starts asynchronous work that will
 * settle the completer and returns a label. apply builds futures for capture, session release and
 * a timed flash step. The listener methods forward images, update the renderer input format,
 * notify playback listeners or launch a settings task. Within each method, kinds not matched
 * explicitly fall into its else branch and are cast to that branch's types.
 */
package app.camera.pipeline

import android.content.Context
import android.os.SystemClock
import android.view.Surface
import camera.CameraRuntime
import camera.CameraTask
import camera.FocusMeteringAction
import camera.ForwardingImageSource
import camera.ImmediateSurface
import camera.InitTask
import camera.SurfaceRequest
import camera.TransformationInfo
import camera.TransformationInfoListener
import camera2.ControlTask
import camera2.FlashControl
import camera2.FocusMeteringControl
import camera2.SessionController
import camera2.ZoomControl
import cameracore.CaptureCallbackRegistry
import cameracore.CaptureConfig
import cameracore.CaptureProcessorHolder
import cameracore.ClosableSurface
import cameracore.GuardedTask
import cameracore.ImageAvailableListener
import cameracore.ImageSource
import common.Request
import completers.Completer
import completers.CompleterFuture
import completers.CompleterResolver
import concurrency.AsyncUtils
import concurrency.ForwardingCallback
import config.Settings
import dispatch.MainDispatcherHolder
import effects.EffectNode
import events.EventConsumer
import executors.DirectExecutor
import executors.FlagSetter
import futures.AsyncFunction
import futures.FutureChain
import futures.FutureOps
import futures.ImmediateFuture
import futures.TimedCompleter
import glutil.GlChecks
import glutil.InputFormat
import java.util.ArrayList
import java.util.Objects
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference
import jobs.DispatcherRegistry
import kotlin.jvm.internal.Lambda
import logging.Logger
import media.PlaybackListener
import media.PlaybackSnapshot
import mediaevents.ChangeEvent
import preview.CaptureResultWaiter
import preview.StreamStateObserver
import preview.TextureViewSurfaceProvider
import processing.DefaultSurfaceProcessor
import processing.ResultForwarder
import processing.SnapshotResolver
import provider.CameraProvider
import results.PendingResult
import scopes.LaunchedTask
import scopes.ScopeOwner
import signals.CancelListener
import transitions.CancellableTransition

/**
 * Camera callback whose behaviour is selected by [kind]; [owner] and [payload] are the captured values.
 */
class CameraCallback(val owner: Any?, val kind: Int, val payload: Any?) :
    CompleterResolver, ImageAvailableListener, TransformationInfoListener, AsyncFunction, EventConsumer, CancelListener {

    /**
     * Each branch passes the completer on to work that settles it later and returns a label
     * string, except kind 6, which returns Unit.
     */
    override fun attachCompleter(completer: Completer): Any? {
        when (kind) {
            2 -> {
                val runtime = owner as CameraRuntime
                val context = payload as Context
                val executor = runtime.executor
                // Read on the calling thread before the init task is queued, and passed to it
                // along with the completer and executor.
                val startTime = SystemClock.elapsedRealtime()
                executor.execute(InitTask(runtime, context, executor, 1, completer, startTime))
                return "CameraX initInternal"
            }
            4 -> {
                val request = owner as SurfaceRequest
                (payload as AtomicReference<Any?>).set(completer)
                // The completer is stored in the shared reference for later use; the request's
                // hash code tells requests apart in the label.
                return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")"
            }
            6 -> {
                val executor = owner as Executor
                val block = payload as Lambda<*>
                // The flag is set when the completer is cancelled. The direct executor runs that
                // listener on the cancelling thread, and the guarded task receives the same flag.
                val cancelled = AtomicBoolean(false)
                completer.addCancellationListener(FlagSetter(cancelled, 1), DirectExecutor.INSTANCE)
                executor.execute(GuardedTask(cancelled, completer, block as Function0<*>))
                return Unit
            }
            9 -> {
                val cameraProvider = owner as CameraProvider
                val runtime = payload as CameraRuntime
                // The chain is built under the provider lock. It starts from a completed null
                // future, is transformed through a kind-13 ActionHandler that yields the runtime's
                // init future, and its outcome is forwarded to the completer.
                synchronized(cameraProvider.lock) {
                    val chain = FutureChain.from(ImmediateFuture.nullFuture)
                    val initFuture = ActionHandler(13, runtime)
                    val transform = CameraTask(8, initFuture)
                    val executor = AsyncUtils.directExecutor()
                    FutureOps.addCallback(
                        FutureOps.transformAsync(chain, transform, executor),
                        ForwardingCallback(completer, 9, runtime),
                        AsyncUtils.directExecutor()
                    )
                }
                return "ProcessCameraProvider-initializeCameraX"
            }
            10 -> {
                val callbacks = owner as CaptureCallbackRegistry
                val waiters = payload as ArrayList<Any?>
                val waiter = CaptureResultWaiter(completer, callbacks)
                // The waiter is both kept in the caller's list and registered on the direct
                // executor, so capture results reach it on the delivering thread.
                waiters.add(waiter)
                callbacks.register(AsyncUtils.directExecutor(), waiter)
                return "waitForCaptureResult"
            }
            11 -> {
                val surfaceProvider = owner as TextureViewSurfaceProvider
                val surface = payload as Surface
                Logger.debug("TextureViewImpl")
                // The outcome of providing the surface is forwarded to the completer through a
                // kind-5 ResultForwarder.
                surfaceProvider.surfaceRequest.provideSurface(
                    surface,
                    AsyncUtils.directExecutor(),
                    ResultForwarder(5, completer)
                )
                return "provideSurface[request=" + surfaceProvider.surfaceRequest + " surface=" + surface + "]"
            }
            15 -> {
                val control = owner as FlashControl
                val pending = payload as AtomicReference<*>
                // The flash-start task, carrying the pending reference and completer, is posted to
                // the main executor.
                AsyncUtils.mainExecutor().execute(ControlTask(control, pending, completer, 1))
                return "OnScreenFlashStart"
            }
            17 -> {
                val control = owner as FocusMeteringControl
                val action = payload as FocusMeteringAction
                control.executor.execute(ControlTask(control, completer, action, 2))
                return "startFocusAndMetering"
            }
            else -> {
                val control = owner as ZoomControl
                val zoom = payload as support.ZoomValue
                control.executor.execute(ControlTask(control, completer, zoom, 3))
                return "setZoomRatio"
            }
        }
    }

    /**
     * Cancels the transition first and then runs the captured action.
     */
    override fun onCancel() {
        val transition = owner as CancellableTransition
        val action = payload as androidx.fragment.app.d_2
        transition.cancel()
        action.run()
    }

    /**
     * Picks YUV input only for an HDR request whose info has a camera transform, and the default
     * format otherwise. The renderer must be initialized and this must run on its GL thread. The
     * program is re-applied only when the format actually changes.
     */
    override fun onTransformationInfoUpdate(info: TransformationInfo) {
        val processor = owner as DefaultSurfaceProcessor
        val request = payload as SurfaceRequest
        val format = if (request.dynamicRange.isHdr() && info.hasCameraTransform) {
            InputFormat.YUV
        } else {
            InputFormat.DEFAULT
        }
        val renderer = processor.renderer
        GlChecks.checkInitialized(renderer.initialized as AtomicBoolean, true)
        GlChecks.checkGlThread(renderer.glThread as Thread)
        if (renderer.inputFormat as InputFormat != format) {
            renderer.inputFormat = format
            renderer.useProgram(renderer.activeProgram)
        }
    }

    /**
     * Both branches ignore the incoming source and notify the payload listener with the owner
     * instead.
     */
    override fun onImageAvailable(source: ImageSource) {
        when (kind) {
            3 -> {
                val reader = owner as ForwardingImageSource
                val listener = payload as ImageAvailableListener
                listener.onImageAvailable(reader)
            }
            else -> {
                val reader = owner as ForwardingCallback
                val listener = payload as ImageAvailableListener
                listener.onImageAvailable(reader)
            }
        }
    }

    override fun invoke(value: Any?) {
        when (kind) {
            12 -> {
                val snapshot = owner as PlaybackSnapshot
                val event = payload as ChangeEvent
                (value as PlaybackListener).onContentChanged(snapshot.content, event)
                return
            }
            else -> {
                val settings = owner as Settings
                val request = payload as Request
                // The task is launched in the listener's own scope on the main dispatcher,
                // carrying the settings and the request.
                val scope = (value as ScopeOwner).scope
                DispatcherRegistry.defaultDispatcher
                scope.launch(MainDispatcherHolder.dispatcher, LaunchedTask(scope, settings, request, null))
                return
            }
        }
    }

    override fun apply(input: Any?): PendingResult {
        when (kind) {
            // Reads JPEG quality and rotation from the first capture config, falling back to 100
            // and 0 when retrieveOption throws IllegalArgumentException. A config holding only
            // rotation 90 yields quality 100 and rotation 90. An empty config list throws at index
            // 0.
            8 -> {
                val holder = owner as CaptureProcessorHolder
                val configs = payload as ArrayList<*>
                val task = holder.captureTask as CameraTask
                val qualityOptions = (configs[0] as CaptureConfig).options
                val qualityOption = CaptureConfig.jpegQualityOption
                var quality: Any? = 100
                try {
                    quality = qualityOptions.retrieveOption(qualityOption)
                } catch (e: IllegalArgumentException) {
                    // Option not set; the default stays.
                }
                // requireNonNull throws when the option is present but holds null.
                val jpegQuality: Int = Objects.requireNonNull<Int>(quality as Int?)
                val rotationOptions = (configs[0] as CaptureConfig).options
                val rotationOption = CaptureConfig.rotationOption
                var rotation: Any? = 0
                try {
                    rotation = rotationOptions.retrieveOption(rotationOption)
                } catch (e: IllegalArgumentException) {
                    // Option not set; the default stays.
                }
                val rotationDegrees: Int = Objects.requireNonNull<Int>(rotation as Int?)
                val binding = (task.subject as EffectNode).binding
                val result: PendingResult
                // With an effect binding, a non-cancellable snapshot future is returned; without
                // one, the result is an already-failed future carrying the not-ready error.
                if (binding != null) {
                    val processor = binding.processor as DefaultSurfaceProcessor
                    result = FutureOps.nonCancellable(
                        AsyncUtils.callbackFuture(SnapshotResolver(processor, jpegQuality, rotationDegrees))
                    )
                } else {
                    val error = Exception("Failed to take picture: pipeline is not ready.")
                    result = ImmediateFuture(1, error)
                }
                return result
            }
            14 -> {
                // Stops the session and closes the surface before returning the release future.
                val controller = owner as SessionController
                val surface: ClosableSurface = payload as ImmediateSurface
                controller.stop()
                surface.close()
                return controller.release()
            }
            else -> {
                val control = owner as FlashControl
                val future = payload as CompleterFuture
                // Three seconds become 3000 ms, the timeout given to the timed completer on the
                // control's scheduler.
                val timeoutMillis = TimeUnit.SECONDS.toMillis(3L)
                val scheduler = control.scheduler
                return AsyncUtils.callbackFuture(TimedCompleter(future, scheduler, timeoutMillis, 1))
            }
        }
    }

    /**
     * Sets up kind 10, the capture-result waiter; the observer is accepted but not stored.
     */
    constructor(observer: StreamStateObserver, callbacks: CaptureCallbackRegistry, waiters: ArrayList<*>) :
        this(callbacks, 10, waiters)

    /**
     * Sets up kind 6; the block must also be a Lambda, or the cast throws.
     */
    constructor(executor: Executor, block: Function0<*>) : this(executor, 6, block as Lambda<*>)
}
