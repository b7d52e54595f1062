/*
 * Runs one small job, picked by an integer kind, against a target object and an argument, so a
 * single Runnable class can be handed to executors for many unrelated tasks. Each branch casts
 * target and argument to the types that kind expects, so a wrong pairing fails with
 * ClassCastException when run is called. Several codec and encoder branches read a state ordinal
 * through StateOrdinals before acting. Kind 17 builds a second ActionRunnable of kind 18 and posts
 * it to the session's executor, so a format change reaches the receiver on that executor's thread.
 * The class holds no state beyond its three fields.
 */
package ui.dispatch

import android.graphics.Bitmap
import android.graphics.Matrix
import android.media.MediaCodec
import android.media.MediaFormat
import android.net.Uri
import android.util.LongSparseArray
import android.view.Surface
import android.view.View
import android.widget.ProgressBar

import androidx.camera.view.PreviewView
import androidx.lifecycle.g_2
import androidx.recyclerview.widget.RecyclerView

import app.back.BackCallbackEntry
import app.back.BackDispatcher
import app.buffer.FrameBuffer
import app.cache.CacheHolder
import app.callback.CacheStore
import app.callback.CallbackAction
import app.camera.ErrorConsumer
import app.camera.MultiHandler
import app.camera.StringFormatter
import app.camera2.MediaPreviewFragment
import app.camera2.TrimmerBackgroundLoader
import app.codec.AudioSource
import app.codec.CodecCallbacks
import app.codec.CodecSession
import app.codec.CodecTask
import app.codec.ResultPayload
import app.codec.ResultReceiver
import app.codec.SessionCallback
import app.codec.SurfaceSink
import app.completer.CallbackCompleter
import app.core.NoValue
import app.event.EventData
import app.frames.FrameResult
import app.io.CancellableContinuation
import app.io.CoroutineLauncher
import app.load.UriLoader
import app.media3.DelegatingAdapter
import app.net.headers.IceCandidatesState
import app.net.headers.Listener
import app.permissions.ioScope
import app.progress.ProgressTracker
import app.recording.AudioEncoder
import app.recording.RecordingException
import app.recording.ReleaseTask
import app.request.RequestHolder
import app.scroll.ConstantScrollListener
import app.scroll.ScrollListener
import app.signaling.ErrorMapper
import app.state.StateOrdinals
import app.worker.WorkLease
import app.writer.FrameWriter
import com.zoho.media.picker.ui.customviews.VideoTrimmerView
import com.zoho.media.picker.ui.customviews.ZTextureView
import com.zoho.media.picker.ui.fragments.GalleryFragment

import java.io.File
import java.util.concurrent.Executor
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Runs one of several small callbacks, chosen by [kind], on [target] with [argument].
 */
class ActionRunnable(
    @JvmField val target: Any?,
    @JvmField val kind: Int,
    @JvmField val argument: Any?,
) : Runnable {

    /**
     * Any kind outside 0 to 28, including negative values, falls to the else branch and is handled
     * as a cache-holder cleanup.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val adapter = target as PageAdapter
                val state = argument as IceCandidatesState
                @Suppress("UNCHECKED_CAST")
                (state.holder.entries as ArrayList<Any?>).remove(adapter)
                state.cache.remove(adapter)
            }
            1 -> {
                val holder = target as RequestHolder
                val surface = argument as Surface
                (holder.consumer as SurfaceConsumer).accept(surface)
            }
            2 -> {
                val tracker = target as ProgressTracker
                val scroller = argument as ScrollListener

                // With no timeline, the given scroller is stored as is; once a timeline exists, a
                // constant listener fixed at the same large negative constant is stored in its
                // place.
                tracker.scroller = if (tracker.timeline == null) {
                    scroller
                } else {
                    ConstantScrollListener(-9223372036854775807L)
                }

                tracker.position = scroller.currentPosition()
                // Ended only when both hold: for example lastPosition of -1 with a current
                // position equal to the constant gives isEnded true and state 7, while any other
                // lastPosition gives state 1.
                tracker.isEnded = tracker.lastPosition == -1L &&
                    scroller.currentPosition() == -9223372036854775807L
                tracker.state = if (tracker.isEnded) 7 else 1
                // The sink receives the new position, offset and ended flag before notifyStart,
                // which runs only while the tracker is not paused.
                tracker.sink.onProgress(
                    tracker.position,
                    scroller.offset(),
                    tracker.isEnded,
                )
                if (!tracker.paused) {
                    tracker.notifyStart()
                }
            }
            3 -> {
                val encoder = target as MultiHandler
                val error = argument as Throwable?
                ErrorMapper.log("Recorder")
                if (error is RecordingException) {
                    (encoder.target as ErrorConsumer).accept(error)
                }
            }
            4 -> {
                val encoder = target as AudioEncoder
                val source = argument as AudioSource?
                when (StateOrdinals.getState(encoder.sourceState)) {
                    0, 1 -> {
                        if (encoder.pendingSource !== source) {
                            encoder.setSource(source)
                        }
                    }
                    2 -> throw AssertionError("AudioSource is released")

                }
            }
            5 -> {
                val encoder = target as AudioEncoder
                val resultCompleter = argument as CallbackCompleter
                try {
                    // The shutdown order is: clear the source, mark stopped, queue the release
                    // task, free resources, then set state 3. Ordinal 2 skips all of it but still
                    // completes the completer.
                    when (StateOrdinals.getState(encoder.sourceState)) {
                        0, 1 -> {
                            encoder.setSource(null)
                            (encoder.lifecycle.stopped as AtomicBoolean).getAndSet(true)
                            val releaseController = encoder.releaseController
                            // getAndSet returns the old flag, so only the first run that flips it
                            // queues a ReleaseTask; later runs skip this.
                            if (!releaseController.released.getAndSet(true)) {
                                releaseController.executor.execute(ReleaseTask(releaseController, 3))
                            }
                            encoder.releaseResources()
                            encoder.setState(3)
                        }
                        2 -> {}
                    }

                    resultCompleter.complete(null)
                } catch (t: Throwable) {
                    // Any throwable from the steps above, including one thrown by complete, is
                    // passed to fail instead of leaving run.
                    resultCompleter.fail(t)
                }
            }
            6 -> {
                val encoder = target as AudioEncoder
                val holder = argument as MultiHandler
                val timestamp = encoder.timestamp

                (holder.holder as TimestampHolder).lastTimestamp = timestamp
            }
            7 -> {
                val continuation = target as CancellableContinuation
                val result = argument as FrameResult
                // The continuation is resumed with the frame result, passing NoValue.INSTANCE as
                // the second value.
                continuation.resumeIn(result, NoValue.INSTANCE)
            }
            8 -> {
                val loader = target as UriLoader
                val uri = argument as Uri
                // The flag is cleared before load, so load sees the loader as not loading.
                loader.loading = false
                loader.load(uri)
            }
            9 -> {
                val textureView = target as ZTextureView
                val matrix = argument as Matrix
                textureView.setTransform(matrix)
            }
            10 -> {
                val session = target as CodecSession
                val sessionCallback = argument as SessionCallback
                session.listeners.remove(sessionCallback)
            }
            11 -> {
                val executor = target as Executor
                val callbacks = argument as CodecCallbacks
                // The callbacks are wrapped in a CodecTask with code 0; if the executor rejects
                // it, the exception leaves run.
                executor.execute(CodecTask(0, callbacks))
            }
            12 -> {
                val session = target as CodecSession
                val completer = argument as CallbackCompleter
                session.pending.remove(completer)
            }
            13 -> {
                val data = target as Map.Entry<*, *>
                val `object` = argument as EventData
                (data.key as Listener).onEvent(`object`)
            }
            14 -> {
                val state = target as AudioSource
                val listener = argument as Listener
                state.registry.remove(listener)
            }
            15 -> {
                val listener = target as Listener
                val event = argument as EventData
                listener.onEvent(event)
            }
            16 -> {
                val decoder = target as CodecCallbacks
                val e = argument as MediaCodec.CodecException
                val session = decoder.session
                // Ordinals 0, 7 and 8 ignore the codec error; 1 to 6 fail the session with code 1
                // and the exception's message; any other ordinal throws IllegalStateException
                // naming the formatted state.
                when (StateOrdinals.getState(session.state)) {
                    0, 7, 8 -> {}
                    1, 2, 3, 4, 5, 6 -> session.fail(1, e.message, e)
                    else -> error("Unknown state: ${StringFormatter.format(session.state)}")
                }
            }
            17 -> {
                val decoder = target as CodecCallbacks
                val format = argument as MediaFormat
                // When the decoder's flag is set, the format change is only logged under the
                // session name and then dropped.
                if (decoder.flag) {
                    ErrorMapper.logDropped(decoder.session.name)
                } else {
                    when (StateOrdinals.getState(decoder.session.state)) {
                        0, 7, 8 -> {}
                        1, 2, 3, 4, 5, 6 -> {
                            // Receiver and executor are read together under the session lock so
                            // the pair matches; execute is called after the lock is released.
                            val (receiver, executor) = synchronized(decoder.session.lock) {
                                val session = decoder.session
                                session.receiver to session.executor
                            }
                            try {
                                // Kind 18 later wraps the format in a CallbackAction of kind 15
                                // before dispatching it to the receiver.
                                executor.execute(ActionRunnable(
                                    target = receiver,
                                    kind = 18,
                                    argument = format,
                                ))
                            } catch (e: RejectedExecutionException) {
                                // A rejected post is logged under the session name and not
                                // rethrown, so the format change is lost.
                                ErrorMapper.log(decoder.session.name)
                            }
                        }
                        else -> error("Unknown state: ${StringFormatter.format(decoder.session.state)}")
                    }
                }
            }
            18 -> {
                val receiver = target as ResultReceiver
                val format = argument as MediaFormat
                receiver.dispatch(CallbackAction(15, format))
            }
            19 -> {
                val receiver = target as ResultReceiver
                val result = argument as ResultPayload
                receiver.onResult(result)
            }
            20 -> {
                val consumer = target as SurfaceSink
                val surface = argument as Surface
                consumer.onSurface(surface)
            }
            21 -> {
                val fragment = target as GalleryFragment
                @Suppress("UNCHECKED_CAST")
                val mediaList = argument as List<Nothing>
                (fragment.binding.recyclerView as RecyclerView).visibility = View.VISIBLE
                (fragment.binding.progressBar as ProgressBar).visibility = View.GONE
                val adapter = fragment.galleryAdapter
                adapter.items = mediaList
                adapter.refresh()
            }
            22 -> {
                val fragment = target as MediaPreviewFragment
                val path = argument as File
                // Starts a TrimmerBackgroundLoader for the file in ioScope; the nulls and the 3
                // are passed to the launcher unchanged.
                CoroutineLauncher.launch(
                    ioScope,
                    null,
                    null,
                    TrimmerBackgroundLoader(path, fragment, null),
                    3,
                )
            }
            23 -> {
                val fragment = target as MediaPreviewFragment
                val bitmap = argument as Bitmap
                (fragment.binding.trimmerView as VideoTrimmerView).setBackgroundImage(bitmap)
            }
            24 -> {
                val executor = target as g_2
                val command = argument as Runnable
                // If offer returns false, an IllegalStateException with this message is thrown and
                // the call after it is skipped.
                if (!executor.d.offer(command)) {
                    error("cannot enqueue any more runnables")
                }
                executor.a()
            }
            25 -> {
                val runnable = target as Runnable
                val callback = argument as WorkLease
                try {
                    runnable.run()
                } finally {
                    // Release runs in finally, so the lease is released even when the runnable
                    // throws; that exception still leaves run afterward.
                    callback.release()
                }
            }
            26 -> {
                val frameWriter = target as FrameBuffer
                @Suppress("UNCHECKED_CAST")
                val listener = argument as LongSparseArray<Bitmap>
                // The frame buffer and the bitmaps, keyed by long values, are handed together to
                // FrameWriter.writeFrames.
                FrameWriter.writeFrames(frameWriter, listener)
            }
            27 -> {
                val parent = target as BackDispatcher
                val callbackEntry = argument as BackCallbackEntry
                // The back callback entry is added on the dispatcher through its back-invoker
                // observer method.
                parent.addObserverForBackInvoker(callbackEntry)
            }
            28 -> {
                val adapter = target as DelegatingAdapter
                val store = argument as CacheStore
                (adapter.delegate as PreviewView).m.e(store)
            }
            else -> {
              val holder = target as CacheHolder
              val cache = argument as CacheStore?
              val current = holder.cache
              // The cache is cleared only when the holder has one and it is the same object as the
              // argument; a null argument never matches, because current must be non-null.
              if (current != null && current === cache) {
                  holder.cache = null
                  holder.lastValue = null
              }
              val handle = holder.handle
              // The handle is disposed and cleared whether or not the cache matched, so a second
              // run finds it null and skips this.
              if (handle != null) {
                  handle.dispose()
                  holder.handle = null
              }
            }
        }
    }
}
