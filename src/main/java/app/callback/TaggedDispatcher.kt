/*
 * Routes callbacks from many unrelated interfaces through one class that holds an integer tag and
 * a target object. Each method casts the target to the type it needs and, where several behaviours
 * share a method, uses the tag to pick one branch. Nothing else is stored, so the object is
 * immutable once built. The caller must pair each tag with a target of the matching type, or the
 * cast in the called method throws ClassCastException.
 */
package app.callback

import C.Y_2
import C.g0_2
import C.p0_2
import E.G0
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Display
import android.view.View
import android.widget.TextView
import androidx.leanback.widget.F0_2
import androidx.leanback.widget.K0_2
import androidx.lifecycle.lifecycleScope
import capturer.CameraSwitchState
import app.webrtc2.CameraXVideoCapturer
import com.belrobex.tv.ui.activity.SearchContactActivity
import com.belrobex.tv.ui.fragment.ScheduledMeetingGridSupportFragment
import com.google.android.exoplayer2.decoder.SimpleDecoderOutputBuffer
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.zoho.media.picker.ui.ComposerEditText
import com.zoho.media.picker.ui.fragments.GalleryFragment
import com.zoho.media.player.decoder.OpusDecoder
import com.zoho.rtcp_core.connection.getProcessedBitmap
import com.zoho.rtcp_core.rtcp.VideoSink
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.camera2.GalleryItem
import org.webrtc.RtpReceiver
import java.util.concurrent.atomic.AtomicBoolean

// Shared callback object: [kind] selects which behaviour each method runs against [target].
class TaggedDispatcher : E.h0_2, b2.j_2, X6.e_2, I.a_2, y2.g_2, w2.r_2, androidx.leanback.widget.v0_2, v5.f_2, g.b_2, RtpReceiver.RtpHeaderCallback, p6.g_2, X6.i_2 {
    /**
     * Tag read by the methods that switch with when; the other methods ignore it.
     */
    val kind: Int
    val target: Any

    /**
     * The T.J_2 argument is not kept; this constructor always sets tag 9, which selects the
     * VideoCapture stream-update branch of p.
     */
    constructor(j: T.J_2, target: G0) {
        kind = 9
        this.target = target
    }
    constructor(kind: Int, target: Any) {
        this.kind = kind
        this.target = target
    }

    /**
     * Reads the target's value, casts it to a callable and passes the argument straight through.
     */
    override fun a(o: Any?) {
        ((target as N0.a0_2).value as L9.e_2).invoke(o)
    }

    /**
     * The target cast is only a type check that throws on a mismatch; the argument is returned as
     * E5.p_2 and may be null.
     */
    override fun apply_2(o: Any?): Any? {
        target as E5.j_2
        val result = o as E5.p_2?
        return result
    }

    /**
     * Tag 22 clears the buffer and adds it to the target's b collection; any other tag returns it
     * to the OpusDecoder.
     */
    override fun b(g: v5.g_2) {
        when (kind) {
            22 -> {
                target as d6.j_2
                g as d6.i_2
                g.clear()
                target.b.add(g)
            }
            else -> (target as OpusDecoder).releaseOutputBuffer((g as SimpleDecoderOutputBuffer))
        }
    }

    /**
     * Tag 1 counts the incoming item and then hands it to the target; any other tag tries to take
     * the latest image.
     */
    override fun c(i: E.i0_2) {
        when (kind) {
            1 -> {
                target as g0_2
                // The counter is raised under the lock on target.a, so other code holding that
                // lock sees a consistent count.
                synchronized(target.a) { target.c++ }
                target.d(i)
            }
            else -> {
                target as D.l
                try {
                    // A null image and an IllegalStateException from f() both end in the same
                    // failure report; only the catch path passes an exception as the cause.
                    val image = i.f()
                    if (image != null) {
                        target.D(image)
                    } else {
                        val request = target.b_3 as D.p_2?
                        if (request != null) {
                            val requestId = request.a
                            val error = Y_2("Failed to acquire latest image", null)
                            Ba.e_2.m()
                            // The current request is read again and its id compared, so the error
                            // is reported only if the same request is still pending.
                            val current = target.b_3 as D.p_2?
                            if (current != null && current.a == requestId) {
                                val callback = current.g
                                val pictureRequest = callback.a
                                Ba.e_2.m()
                                // When callback.g is set, the failure is dropped and nothing is
                                // reported.
                                if (!callback.g) {
                                    Ba.e_2.m()
                                    var retried = false
                                    val remaining = pictureRequest.a
                                    // Retry budget: if pictureRequest.a is 2 it becomes 1 and the
                                    // request is submitted again through callback.b; at 0 no retry
                                    // happens and the error is posted to executor b instead.
                                    if (remaining > 0) {
                                        pictureRequest.a = remaining - 1
                                        retried = true
                                    }
                                    if (!retried) {
                                        Ba.e_2.m()
                                        pictureRequest.b.execute((TaggedRunnable(pictureRequest, 9, error)))
                                    }
                                    callback.a()
                                    callback.e.d(error)
                                    if (retried) {
                                        callback.b.d(pictureRequest)
                                    }
                                }
                            }
                        }
                    }
                } catch (e: IllegalStateException) {
                    // Mirrors the null-image path above, with the caught exception attached as the
                    // cause.
                    val request = target.b_3 as D.p_2?
                    if (request != null) {
                        val requestId = request.a
                        val error = Y_2("Failed to acquire latest image", e)
                        Ba.e_2.m()
                        val current = target.b_3 as D.p_2?
                        if (current != null && current.a == requestId) {
                            val callback = current.g
                            val pictureRequest = callback.a
                            Ba.e_2.m()
                            if (!callback.g) {
                                Ba.e_2.m()
                                var retried = false
                                val remaining = pictureRequest.a
                                if (remaining > 0) {
                                    pictureRequest.a = remaining - 1
                                    retried = true
                                }
                                if (!retried) {
                                    Ba.e_2.m()
                                    pictureRequest.b.execute((TaggedRunnable(pictureRequest, 9, error)))
                                }
                                callback.a()
                                callback.e.d(error)
                                if (retried) {
                                    callback.b.d(pictureRequest)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the committed content matches an accepted MIME type; returns false if
     * the permission request throws or no type matches.
     */
    override fun d(x: x5.x_2, i: Int, bundle: Bundle?): Boolean {
        target as ComposerEditText
        val a = x.a as y2.i_2
        // Flag bit 1 asks for a read permission grant on the committed content.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1 && (i and 1 != 0)) {
            try {
                a.b()
            } catch (e: Exception) {
                return false
            }
        }
        // An empty contentMimeTypes list always yields false.
        for (s in target.contentMimeTypes) {
            if (a.d().hasMimeType(s)) {
                return true
            }
        }
        return false
    }

    /**
     * Tag 0 forwards the frame to another TaggedDispatcher; any other tag feeds it to the
     * capturer's observer.
     */
    fun onImageProxy(p0: p0_2) {
        when (kind) {
            0 -> (target as TaggedDispatcher).onImageProxy(p0)
            else -> {
                target as CameraXVideoCapturer
                // The first frame after a camera switch is dropped: the state goes back to IDLE
                // and the switch handler is told which way the camera now faces.
                if (target.switchState == CameraSwitchState.IN_PROGRESS) {
                    target.switchState = CameraSwitchState.IDLE
                    target.cameraSwitchHandler?.onCameraSwitchDone(target.isFrontFacing)
                    p0.close()
                    return
                }
                try {
                    // When a bitmap processor is set, the frame goes through a bitmap round trip;
                    // otherwise the image is converted directly.
                    getProcessedBitmap?.let {
                        val bitmap = it.invoke(CameraXVideoCapturer.imageToBitmap(p0))
                        val videoFrame = CameraXVideoCapturer.bitmapToVideoFrame(bitmap as Bitmap)
                        target.capturerObserver?.onFrameCaptured(videoFrame)
                        // Each frame is released after the observer returns.
                        videoFrame.release()
                    } ?: CameraXVideoCapturer.imageToVideoFrame(p0).let {
                        target.capturerObserver?.onFrameCaptured(it)
                        it.release()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    // The image proxy is closed on success and on a swallowed exception alike.
                    p0.close()
                }
            }
        }
    }

    fun unregister() {
        val observer = target as L9.g_2
        // The lock on X0.o_2.b guards the list g; subtraction builds a new list that lacks the
        // first matching entry.
        synchronized(X0.o_2.b) {
            // Removes only the first matching registration.
            X0.o_2.g = X0.o_2.g - observer
        }
    }

    /**
     * Example: at 60 Hz the interval is 1e9/60, so k is 16666666 and l_2 is 16666666*80/100 =
     * 13333332.
     */
    fun updateFrameInterval(display: Display?) {
        target as q6.p_2
        display?.let {
            val frameIntervalNanos = (1E9 / it.refreshRate)
            target.k = frameIntervalNanos.toLong()
            target.l_2 = (frameIntervalNanos.toLong() * 80 / 100)
        } ?: run {
            // Without a display, both fields get the same fixed negative value.
            target.k = -9223372036854775807L
            target.l_2 = -9223372036854775807L
        }
    }

    /**
     * Returns the target's D field unchanged.
     */
    override fun get(): Any? {
        return (target as r5.x_2).D
    }

    fun onSelectionChanged(selectedItems: Set<GalleryItem>, isMultiSelect: Boolean) {
        target as GalleryFragment
        // Example: with 3 already chosen, 2 new items and a limit of 4, the sum is 5, so the
        // change is ignored and the UI stays as it was.
        if (target.selectionCount + selectedItems.size > target.pickerOptions.maxSelectionAllowed) {
            return
        }
        // In multi-select mode the FAB and badge appear only while items are selected, and the
        // counter shows text such as "5/10".
        if (isMultiSelect) {
            if (selectedItems.isNotEmpty()) {
                (target.binding.fab as FloatingActionButton).f(true)
                (target.binding.selectedCountBadge as TextView).visibility = View.VISIBLE
                (target.binding.selectedCountBadge as TextView).text = selectedItems.size.toString()
            } else {
                (target.binding.fab as FloatingActionButton).d(true)
                (target.binding.selectedCountBadge as TextView).visibility = View.GONE
            }
            (target.binding.counter as TextView).text = (target.selectionCount + selectedItems.size).toString() + "/" + target.pickerOptions.maxSelectionAllowed
        } else {
            // In single-select mode only the first item is delivered, on the IO dispatcher within
            // the fragment's lifecycle scope; an empty set does nothing.
            selectedItems.toList().firstOrNull()?.let { item ->
                target.lifecycleScope.launch(Dispatchers.IO) {
                    target.deliverSelection(item)
                }
            }
        }
    }

    /**
     * The argument is the receiver here: its a method gets the target.
     */
    override fun invoke(o: Any?) {
        val owner = target as r5.K_2
        (o as r5.Y_2).a((owner))
    }

    /**
     * Delegates insets handling to the activity's static helper and returns its result.
     */
    override fun m(view: View, s: w2.s0_2): w2.s0_2 {
        val activity = target as SearchContactActivity
        return SearchContactActivity.applyWindowInsets(activity, view, s)
    }

    override fun onItemSelected(itemViewHolder: androidx.leanback.widget.A0_2, item: Any?, rowViewHolder: K0_2, row: Any?) {
        // Passes the selection to the fragment's static handler, casting the row to F0_2.
        ScheduledMeetingGridSupportFragment.onGridItemSelected(target as ScheduledMeetingGridSupportFragment, itemViewHolder, item, rowViewHolder, (row) as F0_2)
    }

    /**
     * When CSRC is enabled, local wall-clock time replaces the RTP timestamp; the user comes from
     * the sink's CSRC lookup.
     */
    override fun onRtpHeaderReceived(frameCount: Long, width: Int, height: Int, rtpTimestamp: Long, extension: ByteArray) {
        // The VideoSink is read from the ref's element on every call, so reassigning the element
        // redirects later headers; the user id is the first value of the pair from the CSRC
        // lookup.
        target as kotlin.jvm.internal.Ref.ObjectRef<*>
        (target.element as VideoSink).frameTimestamp = if ((target.element as VideoSink).isCSRCEnabled) System.currentTimeMillis() else rtpTimestamp
        (target.element as VideoSink).serverUserId = (target.element as VideoSink).getCSRCUserId.invoke().first
    }

    /**
     * Each branch stores the completer or schedules work that uses it, and returns a text label
     * for the future.
     */
    override fun p(completer: b2.i_2): Any {
        when (kind) {
            3 -> {
                target as R3.r_2
                R3.e_2.W().execute(TaggedRunnable(target, 13, completer))
                // The label carries the uptime at the moment the fetch was scheduled.
                return "$target [fetch@${SystemClock.uptimeMillis()}]"
            }
            5 -> {
                target as N.m_2
                // The completer is stored so the target can complete the future later.
                target.p = completer
                return "SettableFuture hashCode: ${target.hashCode()}"
            }
            6 -> {
                target as N.o_2
                target.l = completer
                return "SurfaceOutputImpl close future complete"
            }
            9 -> {
                target as G0
                // The completer's hash code is put under the stream-update key, and the same hash
                // appears in the returned label.
                val integer = completer.hashCode()
                (target.b_3.g as E.p0_2).a.put("androidx.camera.video.VideoCapture.streamUpdate", integer)
                // This flag is shared by the capture callback and the listener attached to the
                // completer, which runs on executor R3.e_2.t().
                val updateComplete = AtomicBoolean(false)
                val captureCallback = T.F_2(updateComplete, completer, target)
                completer.a(E.k0_2(updateComplete, target, captureCallback, 14), R3.e_2.t())
                // The capture callback is registered with target.b_3 after the listener is
                // attached to the completer.
                target.b_3.b(captureCallback)
                return String.format(
                    "%s[0x%x]",
                    "androidx.camera.video.VideoCapture.streamUpdate",
                    completer.hashCode()
                )
            }
            12 -> {
                target as W.c_2
                // The release work runs on the target's executor a, not on the calling thread.
                target.a.execute(T.E_2(target, 5, completer))
                return "AudioSource-release"
            }
            else -> {
                (target as d0.s_2).k.set(completer)
                return "textureViewImpl_waitForNextFrame"
            }
        }
    }

    /**
     * Tag 8 invokes the target on the argument; any other tag ignores the argument and returns
     * target.d.g().
     */
    override fun apply(o: Any?): b7.a_2 {
        when (kind) {
            8 -> {
                return (target as A0.c_2).invoke(o) as b7.a_2
            }
            else -> {
                target as d0.c_2
                return target.d.g()
            }
        }
    }

}
