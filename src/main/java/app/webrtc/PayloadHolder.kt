/*
 * Adapts many unrelated library callbacks and helpers through one class, in which an integer kind
 * and an untyped target decide what each instance does. Each constructor fills target with the
 * object its methods need, such as a peer configuration, a camera or capture-session wrapper, a
 * ContentInfo builder, a depth-sorted node set or a pool. Callback methods cast target to the type
 * they expect and forward the event: peer events go to the PeerObserver stored in a
 * PeerConnectionWrapper, audio-sink events go to a renderer's dispatcher, and camera events go to
 * a CameraSource listener. The caller must pair the constructor with the methods it later calls,
 * because a mismatch throws ClassCastException. The companion object adds ICE state mapping,
 * camera dynamic-range lookup and a path-data parser whose holder's target serves as the shared
 * argument buffer.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_PARAMETER_TYPE")

package app.webrtc

import android.content.ClipData
import android.content.Context
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.params.DynamicRangeProfiles
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.SystemClock
import android.view.ContentInfo
import android.view.GestureDetector
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.camera.camera2.internal.compat.quirk.SmallDisplaySizeQuirk
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.audio.AudioSink
import calls.TrackCollector
import androidx.camera.core.Logger
import androidx.camera.camera2.internal.compat.CameraCharacteristicsCompat
import androidx.camera.camera2.internal.compat.CameraDeviceCompat
import androidx.camera.camera2.internal.compat.CameraCaptureSessionCompat
import androidx.camera.camera2.internal.CaptureSession
import app.channel.DataChannelHandler
import androidx.compose.ui.internal.throwIllegalStateException
import com.google.android.exoplayer2.decoder.CryptoConfig
import jwt.PeerConnectionWrapper
import androidx.core.view.ContentInfoCompat
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlinx.coroutines.launch
import androidx.camera.camera2.internal.compat.params.DynamicRangesCompat
import com.google.android.exoplayer2.drm.DrmSessionEventListener.EventDispatcher
import com.google.android.exoplayer2.drm.DrmSession.DrmSessionException
import androidx.camera.core.impl.utils.futures.FutureCallback
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedHashSet
import java.util.Objects
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.node.TreeSet
import com.google.android.exoplayer2.util.Log
import androidx.appcompat.view.menu.CascadingMenuPopup
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter
import androidx.appcompat.view.menu.SubMenuBuilder
import org.webrtc.AudioTrack
import org.webrtc.CameraVideoCapturer
import org.webrtc.CandidatePairChangeEvent
import org.webrtc.DataChannel
import org.webrtc.IceCandidate
import org.webrtc.MediaStream
import org.webrtc.PeerConnection
import org.webrtc.RTCStatsCollectorCallback
import org.webrtc.RTCStatsReport
import org.webrtc.RtpReceiver
import org.webrtc.VideoTrack
import com.google.android.exoplayer2.C
import androidx.core.util.Pools.SimplePool
import androidx.camera.camera2.internal.compat.quirk.DeviceQuirks
import app.webrtc2.AudioSourceTrack
import app.webrtc2.BundleMode
import app.webrtc2.CameraSource
import app.webrtc2.GatheringState
import app.webrtc2.IceCandidateWrapper
import app.webrtc2.IceConnectionChange
import app.webrtc2.IceTransportMode
import app.webrtc2.LocalVideoTrack
import app.webrtc2.MediaTrack
import app.webrtc2.PeerConnectionChange
import app.webrtc2.PeerConnectionEnumMaps
import app.webrtc2.PeerObserver
import app.webrtc2.RtcpMuxMode
import app.webrtc2.RtpReceiverHolder
import app.webrtc2.SdpSemanticsMode
import app.webrtc2.ServerConfig
import app.webrtc2.SignalState
import app.webrtc2.StatsReport
import app.webrtc2.Stream
import app.webrtc2.SwitchMaps
import app.webrtc2.TrackEvent
import app.webrtc2.TrackEventListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import app.messaging.ChatPacket
import app.meetings.ConnectionEventContinuation
import app.meetings.DataChannelConnection
import app.webrtc2.SessionListener
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.TextUnitType
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.appcompat.view.menu.BaseMenuPresenter
import androidx.appcompat.widget.MenuItemHoverListener
import androidx.compose.ui.graphics.vector.PathNode.ArcTo
import androidx.compose.ui.graphics.vector.PathNode.Close
import androidx.compose.ui.graphics.vector.PathNode.CurveTo
import androidx.compose.ui.graphics.vector.PathNode.HorizontalTo
import androidx.compose.ui.graphics.vector.PathNode.LineTo
import androidx.compose.ui.graphics.vector.PathNode.MoveTo
import androidx.compose.ui.graphics.vector.PathNode.QuadTo
import androidx.compose.ui.graphics.vector.PathNode.ReflectiveCurveTo
import androidx.compose.ui.graphics.vector.PathNode.ReflectiveQuadTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeArcTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeCurveTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeHorizontalTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeLineTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeMoveTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeQuadTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeReflectiveCurveTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeReflectiveQuadTo
import androidx.compose.ui.graphics.vector.PathNode.RelativeVerticalTo
import androidx.compose.ui.graphics.vector.PathNode.VerticalTo
import androidx.compose.ui.graphics.vector.Mantissa64
import androidx.compose.ui.graphics.vector.PowersOfTen

/**
 * One instance normally serves only the interface that matches its target. The stub methods return
 * fixed values or do nothing whatever the target is, while every forwarding method casts target
 * first and throws ClassCastException when it holds another type.
 */
class PayloadHolder : MenuItemHoverListener, MenuPresenter.Callback, MenuBuilder.Callback, TrackEventListener, SessionListener,
    PeerConnection.Observer, RTCStatsCollectorCallback, CameraVideoCapturer.CameraEventsHandler,
    AudioSink.Listener, FutureCallback<Void?> {
    /**
     * Each constructor sets this once. Within this class only toString reads the field, to decide
     * whether to print the node set.
     */
    @JvmField
    val kind: Int

    /**
     * This is a var because parsePathData swaps in a larger FloatArray when the argument buffer
     * fills. It is a public field, so the buffer grown by one parse stays here for the next call.
     */
    @JvmField
    var target: Any?

    constructor(kind: Int, target: Any?) {
        // Target is stored as given, and nothing checks that it suits the kind.
        this.kind = kind
        this.target = target
    }

    constructor(kind: Int, value: Boolean) {
        this.kind = kind
        this.target = null
    }

    constructor(kind: Int) {
        this.kind = kind
        // 27 gives a depth-ordered TreeSet for addNode, removeNode and toString. 28 and 29 are
        // cast as nullable, so target can be null. Any kind not listed gets a ConcurrentHashMap
        // with initial capacity 16.
        this.target = when (kind) {
            // Nodes are ordered by depth, shallower first. The hashCode tie-break keeps nodes of
            // equal depth but different hash codes as separate entries.
            27 -> TreeSet<LayoutNode>(compareBy({ it.depth }, { it.hashCode() }))
            // The pool holds at most 10 released objects, and SimplePool refuses a release once it
            // is full.
            25 -> SimplePool<Any>(10)
            // The set keeps insertion order and ignores an element that is already present.
            26 -> LinkedHashSet<Any>()
            // DeviceQuirks.get returns null when the device has no such quirk, which is why the
            // cast is nullable.
            28 -> DeviceQuirks.get(SmallDisplaySizeQuirk::class.java) as SmallDisplaySizeQuirk?
            29 -> DeviceQuirks.get(ExtraSupportedSurfaceCombinationsQuirk::class.java) as ExtraSupportedSurfaceCombinationsQuirk?
            else -> ConcurrentHashMap<Any, Any>(16)
        }
    }

    constructor(session: CameraCaptureSession, handler: Handler) {
        this.kind = 18
        // API 28 and up passes no handler; older versions wrap the given Handler (the compat's
        // public factory picks the same way).
        this.target = CameraCaptureSessionCompat.toCameraCaptureSessionCompat(session, handler)
    }

    constructor(view: View) {
        // Kind 22 holds the keyboard controller for the given view.
        this.kind = 22
        // API 30 and up controls the keyboard through the window insets; the compat's public
        // constructor picks the same way.
        this.target = SoftwareKeyboardControllerCompat(view)
    }

    constructor(device: CameraDevice, handler: Handler) {
        // Kind 19 holds the device wrapper, which is built once here.
        this.kind = 19
        // The compat's public factory wraps the device for API 28 and up without the handler and
        // for older versions with it.
        this.target = CameraDeviceCompat.toCameraDeviceCompat(device, handler)
    }

    /**
     * A null handler makes GestureDetector use the calling thread's Looper, so this constructor
     * must run on a thread that has one.
     */
    constructor(context: Context, listener: GestureDetector.OnGestureListener) {
        this.kind = 21
        this.target = GestureDetector(context, listener, null)
    }

    /**
     * ContentInfo exists only from API 31 on. setExtras, setLinkUri and setFlags later fill this
     * builder, and build finishes it.
     */
    constructor(data: ClipData, source: Int) {
        this.kind = 20
        this.target = ContentInfo.Builder(data, source)
    }

    /** A peer configuration with only its servers given; the rest take their defaults. */
    constructor(servers: ArrayList<*>) : this(servers, null, 54)

    /**
     * Only bit 16 of mask is read. The one-argument constructor passes 54, binary 110110, which
     * has bit 16 set, so its transport is always All. When the bit is clear, transportMode is used
     * and must not be null, or the !! further down throws NullPointerException.
     */
    constructor(servers: ArrayList<*>, transportMode: IceTransportMode?, mask: Int) {
        this.kind = 10
        this.target = null

        // SDP semantics, bundle policy and RTCP mux mode are fixed here, and only the transport
        // setting depends on the arguments.
        val sdpMode = SdpSemanticsMode.UNIFIED_PLAN
        val bundleMode = BundleMode.MaxCompat
        val transport = if ((mask and 16) != 0) IceTransportMode.All else transportMode
        val rtcpMuxMode = RtcpMuxMode.Require

        // The list is sized to the input, and the servers keep their input order.
        val iceServers = ArrayList<PeerConnection.IceServer>(servers.size)
        for (entry in servers) {
            // Every entry must be a ServerConfig, or the cast throws.
            iceServers.add((entry as ServerConfig).server)
        }

        // RTCConfiguration starts from the library's defaults, and the assignments below overwrite
        // only the listed fields.
        val configuration = PeerConnection.RTCConfiguration(iceServers)
        // SwitchMaps turns the enum ordinal into a branch number (its RtcpMuxMode field holds the SDP
        // semantics table). Any other value throws
        // NoWhenBranchMatchedException, and the same holds for the transport and SDP settings.
        configuration.bundlePolicy = when (SwitchMaps.`$SwitchMap$app$webrtc2$BundleMode`[bundleMode.ordinal]) {
            1 -> PeerConnection.BundlePolicy.BALANCED
            2 -> PeerConnection.BundlePolicy.MAXBUNDLE
            3 -> PeerConnection.BundlePolicy.MAXCOMPAT
            else -> throw NoWhenBranchMatchedException()
        }
        configuration.certificate = null
        // A pool size of 0 means no ICE candidates are gathered before a local description is set.
        configuration.iceCandidatePoolSize = 0
        // This is where a null transport fails, as described for mask.
        configuration.iceTransportsType = when (SwitchMaps.`$SwitchMap$app$webrtc2$IceTransportMode`[transport!!.ordinal]) {
            1 -> PeerConnection.IceTransportsType.NONE
            2 -> PeerConnection.IceTransportsType.RELAY
            3 -> PeerConnection.IceTransportsType.NOHOST
            4 -> PeerConnection.IceTransportsType.ALL
            else -> throw NoWhenBranchMatchedException()
        }
        // This branch reads the raw ordinal instead of a switch table, so reordering RtcpMuxMode's
        // constants would change which policy is chosen.
        configuration.rtcpMuxPolicy = when (rtcpMuxMode.ordinal) {
            0 -> PeerConnection.RtcpMuxPolicy.NEGOTIATE
            1 -> PeerConnection.RtcpMuxPolicy.REQUIRE
            else -> throw NoWhenBranchMatchedException()
        }
        configuration.sdpSemantics = when (SwitchMaps.`$SwitchMap$app$webrtc2$RtcpMuxMode`[sdpMode.ordinal]) {
            1 -> PeerConnection.SdpSemantics.PLAN_B
            2 -> PeerConnection.SdpSemantics.UNIFIED_PLAN
            else -> throw NoWhenBranchMatchedException()
        }

        // Target receives the configuration only after every field is set, and callers read it
        // back as a PeerConnection.RTCConfiguration.
        this.target = configuration
    }

    /**
     * This is valid only for kind 20. Each call builds a new ContentInfo from the builder's
     * current state, so later setter calls affect only later builds.
     */
    fun build(): ContentInfoCompat {
        return ContentInfoCompat.toContentInfoCompat((target as ContentInfo.Builder).build())
    }

    /**
     * The call is ignored whatever the target is.
     */
    fun onLevelChanged(level: Int, value: Float) {}

    /**
     * target must be a MediaCodecAudioRenderer. The audio callbacks post to the dispatcher's handler, and
     * an event is dropped when there is no handler (the dispatcher's public methods do both).
     */
    override fun onAudioSinkError(error: Exception) {
        // The error is logged before it is forwarded, so it is recorded even when the dispatcher
        // has no handler.
        Log.e("MediaCodecAudioRenderer", "Audio sink error", error)
        val dispatcher = (target as MediaCodecAudioRenderer).eventDispatcher
        dispatcher.audioSinkError(error)
    }

    /**
     * This returns the nil UUID constant whatever the target is.
     */
    fun schemeUuid(): UUID = C.UUID_NIL

    /**
     * Only the new flag is forwarded, and the renderer itself is not changed here.
     */
    override fun onSkipSilenceEnabledChanged(enabled: Boolean) {
        val dispatcher = (target as MediaCodecAudioRenderer).eventDispatcher
        dispatcher.skipSilenceEnabledChanged(enabled)
    }

    fun onModeChanged(mode: Int) {}

    /**
     * All three figures pass through unchanged: the buffer size, its duration in milliseconds, and
     * the time elapsed.
     */
    override fun onUnderrun(bufferSize: Int, bufferSizeMs: Long, elapsedMs: Long) {
        val dispatcher = (target as MediaCodecAudioRenderer).eventDispatcher
        dispatcher.underrun(bufferSize, bufferSizeMs, elapsedMs)
    }

    fun onSleep(durationMs: Long) {
        val listener = (target as MediaCodecAudioRenderer).wakeupListener
        // Only sleeps of at least 2000 ms mark the player as sleeping for offload (the player's
        // wakeup listener sets the flag). Nothing changes without a wakeup listener.
        if (listener != null && durationMs >= 2000) {
            listener.onSleep()
        }
    }

    fun onWakeup() {
        val listener = (target as MediaCodecAudioRenderer).wakeupListener
        if (listener != null) {
            // The player's wakeup listener sends itself the do-some-work message.
            listener.onWakeup()
        }
    }

    /**
     * On the renderer's next position update, this flag lets the new position replace the current
     * one even when it is earlier, instead of keeping the larger of the two.
     */
    override fun onPositionDiscontinuity() {
        val renderer = (target as MediaCodecAudioRenderer)
        renderer.allowPositionDiscontinuity = true
    }

    /**
     * There is never a crypto config; the method always returns null.
     */
    fun cryptoConfig(): CryptoConfig? = null

    /**
     * The start time passes to the dispatcher unchanged.
     */
    override fun onPositionAdvancing(startTimeMs: Long) {
        val dispatcher = (target as MediaCodecAudioRenderer).eventDispatcher
        dispatcher.positionAdvancing(startTimeMs)
    }

    /**
     * Target must be a CameraSource. Without a listener the error is dropped.
     */
    override fun onCameraError(errorDescription: String) {
        val listener = (target as CameraSource).listener
        if (listener != null) {
            listener.onCameraError(errorDescription)
        }
    }

    /**
     * The disconnect is forwarded only when a listener is set.
     */
    override fun onCameraDisconnected() {
        val listener = (target as CameraSource).listener
        if (listener != null) {
            listener.onCameraDisconnect()
        }
    }

    /**
     * A freeze reaches the listener through onCameraError, the same method as a real error, so the
     * listener cannot tell the two apart.
     */
    override fun onCameraFreezed(errorDescription: String) {
        val listener = (target as CameraSource).listener
        if (listener != null) {
            listener.onCameraError(errorDescription)
        }
    }

    /**
     * The cameraId is not passed on; opening is reported as a connect, before any frame arrives.
     */
    override fun onCameraOpening(cameraId: String) {
        val listener = (target as CameraSource).listener
        if (listener != null) {
            listener.onCameraConnect()
        }
    }

    /**
     * The first frame and a close are not forwarded to the CameraSource listener.
     */
    override fun onFirstFrameAvailable() {}

    override fun onCameraClosed() {}

    /**
     * Target must be a CascadingMenuPopup. Each hover first cancels any pending hover action, then
     * schedules a new one only when the hovered menu is currently showing.
     */
    override fun onItemHoverEnter(menu: MenuBuilder, item: MenuItem) {
        val popup = target as CascadingMenuPopup
        val handler = popup.mSubMenuHoverHandler
        // A null token removes every pending callback, including ones posted for other menus.
        handler.removeCallbacksAndMessages(null)

        // This searches by identity through the menus in showing order. If the hovered menu is
        // absent, index stays -1.
        val list = popup.mShowingMenus
        var index = -1
        val size = list.size
        var i = 0
        while (true) {
            if (i >= size) {
                break
            }
            if (menu === list[i].menu) {
                index = i
                break
            }
            i++
        }

        // A menu that is no longer showing gets nothing scheduled, and the earlier cancel still
        // holds.
        if (index == -1) {
            return
        }

        // The entry right after the hovered menu, if there is one, is what the delayed action
        // closes. Hovering over the last showing menu gives null, so nothing is closed.
        val nextIndex = index + 1
        val nextMenu = if (nextIndex < list.size) list[nextIndex] else null
        // menu is the token, so onItemHoverExit can cancel the post. It runs 200 ms later in
        // uptime: the next menu closes at once, then an enabled item opens its submenu without
        // closing the menus.
        handler.postAtTime({
            if (nextMenu != null) {
                // The flag is on only for this one close call and is reset right after it, so
                // later closes behave as usual.
                popup.mShouldCloseImmediately = true
                nextMenu.menu.close(false)
                popup.mShouldCloseImmediately = false
            }
            if (item.isEnabled && item.hasSubMenu()) {
                menu.performItemAction(item, 4)
            }
        }, menu, SystemClock.uptimeMillis() + 200)
    }

    /**
     * Target must be a Toolbar. The menu host only prepares the menu while the overflow menu is
     * hidden, but the toolbar's own callback is told in either case.
     */
    override fun onMenuModeChange(menu: MenuBuilder) {
        val toolbar = target as Toolbar
        if (!toolbar.isOverflowMenuShowing) {
            toolbar.mMenuHostHelper.onPrepareMenu(menu)
        }
        val callback = toolbar.mMenuBuilderCallback
        callback?.onMenuModeChange(menu)
    }

    /**
     * Target must be a CaptureSession. This runs when opening the session fails or is cancelled.
     */
    override fun onFailure(error: Throwable) {
        val session = target as CaptureSession

        // Holding the session lock keeps the state read and finishClose consistent with other code
        // that takes the same lock.
        synchronized(session.mSessionLock) {
            // The opener is stopped on every failure, before the state is checked, and the !!
            // throws if no opener was set.
            session.mSessionOpener!!.stop()
            val state = session.mState
            // Only opening, closed and releasing finish the close, and never for a
            // CancellationException.
            if ((state == CaptureSession.State.OPENING || state == CaptureSession.State.CLOSED ||
                    state == CaptureSession.State.RELEASING) && error !is CancellationException) {
                Logger.d("CaptureSession", "Opening session with fail $state")
                // In any other state, or on cancellation, the session is left as it is after the
                // opener stops.
                session.finishClose()
            }
        }
    }

    /**
     * Success needs no action here.
     */
    override fun onSuccess(result: Void?) {}

    /**
     * A submenu's whole root menu is closed first. The presenter's callback is then told about the
     * menu that was passed in, not about the root.
     */
    override fun onCloseMenu(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        if (menu is SubMenuBuilder) {
            // Passing false keeps this close from closing every menu.
            menu.rootMenu.close(false)
        }
        // Target must be a BaseMenuPresenter, and without a callback nothing more happens.
        val callback = (target as BaseMenuPresenter).callback
        if (callback != null) {
            callback.onCloseMenu(menu, allMenusAreClosing)
        }
    }

    fun onStateChanged(state: Int) {}

    /**
     * Returning false reports the item as not handled here.
     */
    override fun onMenuItemSelected(menu: MenuBuilder, item: MenuItem) = false

    override fun onOpen() {}

    /** Kind 7 listens to a data connection's receive channel: each packet goes to its event task. */
    override fun onMessage(packet: ChatPacket) {
        // Each packet starts its own coroutine on the IO dispatcher in the connection's scope, so
        // several packets can be processed at once and may finish out of order.
        val connection = target as DataChannelConnection
        connection.scope.launch(
            Dispatchers.IO,
            block = ConnectionEventContinuation(packet, connection, null, 7) as suspend CoroutineScope.() -> Unit
        )
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        val presenter = target as BaseMenuPresenter
        // The presenter's own menu is not opened as a submenu. Any other menu must be a
        // SubMenuBuilder, or the cast throws.
        if (menu === presenter.mMenu) {
            return false
        }
        (menu as SubMenuBuilder).item.javaClass
        presenter.javaClass

        // The result of the presenter's callback decides whether the submenu opened, and without a
        // callback the answer is false.
        val callback = presenter.callback
        if (callback != null) {
            return callback.onOpenSubMenu(menu)
        }
        return false
    }

    /**
     * Only callbacks posted with this menu as the token are removed, which cancels the delayed
     * action that onItemHoverEnter scheduled for it.
     */
    override fun onItemHoverExit(menu: MenuBuilder, item: MenuItem) {
        (target as CascadingMenuPopup).mSubMenuHoverHandler.removeCallbacksAndMessages(menu)
    }

    override fun onSignalingChange(newState: PeerConnection.SignalingState) {
        // Library states map one to one, and an unlisted value throws NoWhenBranchMatchedException.
        // Without an observer the event is dropped, as in the other peer callbacks.
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        if (observer != null) {
            val state = when (newState) {
                PeerConnection.SignalingState.STABLE -> SignalState.Stable
                PeerConnection.SignalingState.HAVE_LOCAL_OFFER -> SignalState.HaveLocalOffer
                PeerConnection.SignalingState.HAVE_LOCAL_PRANSWER -> SignalState.HaveLocalPranswer
                PeerConnection.SignalingState.HAVE_REMOTE_OFFER -> SignalState.HaveRemoteOffer
                PeerConnection.SignalingState.HAVE_REMOTE_PRANSWER -> SignalState.HaveRemotePranswer
                PeerConnection.SignalingState.CLOSED -> SignalState.Closed
                else -> throw NoWhenBranchMatchedException()
            }
            observer.onSignalingChange(state)
        }
    }

    /**
     * The mapping comes from iceConnectionChangeOf, which throws for a state it does not list.
     */
    override fun onIceConnectionChange(newState: PeerConnection.IceConnectionState) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        observer?.onIceConnectionChange(iceConnectionChangeOf(newState))
    }

    /**
     * Changes in whether ICE is receiving are not forwarded.
     */
    override fun onIceConnectionReceivingChange(receiving: Boolean) {}

    /**
     * Unlisted gathering states throw NoWhenBranchMatchedException, but only when an observer is
     * present.
     */
    override fun onIceGatheringChange(newState: PeerConnection.IceGatheringState) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        if (observer != null) {
            val state = when (newState) {
                PeerConnection.IceGatheringState.NEW -> GatheringState.New
                PeerConnection.IceGatheringState.GATHERING -> GatheringState.Gathering
                PeerConnection.IceGatheringState.COMPLETE -> GatheringState.Complete
                else -> throw NoWhenBranchMatchedException()
            }
            observer.onIceGatheringChange(state)
        }
    }

    /**
     * The connection states map one to one, as the signaling states do.
     */
    override fun onConnectionChange(newState: PeerConnection.PeerConnectionState) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        if (observer != null) {
            val state = when (newState) {
                PeerConnection.PeerConnectionState.NEW -> PeerConnectionChange.New
                PeerConnection.PeerConnectionState.CONNECTING -> PeerConnectionChange.Connecting
                PeerConnection.PeerConnectionState.CONNECTED -> PeerConnectionChange.Connected
                PeerConnection.PeerConnectionState.DISCONNECTED -> PeerConnectionChange.Disconnected
                PeerConnection.PeerConnectionState.FAILED -> PeerConnectionChange.Failed
                PeerConnection.PeerConnectionState.CLOSED -> PeerConnectionChange.Closed
                else -> throw NoWhenBranchMatchedException()
            }
            observer.onConnectionChange(state)
        }
    }

    /**
     * This uses the same mapping as onIceConnectionChange, so the observer sees both forms of the
     * state in the same enum.
     */
    override fun onStandardizedIceConnectionChange(newState: PeerConnection.IceConnectionState) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        observer?.onStandardizedIceConnectionChange(iceConnectionChangeOf(newState))
    }

    /**
     * Each candidate gets a fresh wrapper per call, with no caching.
     */
    override fun onIceCandidate(candidate: IceCandidate) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        observer?.onIceCandidate(IceCandidateWrapper(candidate))
    }

    /**
     * The wrappers keep the library's order, and an empty array gives an empty list.
     */
    override fun onIceCandidatesRemoved(candidates: Array<out IceCandidate>) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        if (observer != null) {
            val list = ArrayList<IceCandidateWrapper>(candidates.size)
            for (candidate in candidates) {
                list.add(IceCandidateWrapper(candidate))
            }
            observer.onIceCandidatesRemoved(list)
        }
    }

    /**
     * Candidate-pair changes and stream add or remove events are ignored, because tracks arrive
     * through onAddTrack.
     */
    override fun onSelectedCandidatePairChanged(event: CandidatePairChangeEvent) {}

    override fun onAddStream(nativeStream: MediaStream) {}

    override fun onRemoveStream(nativeStream: MediaStream) {}

    /**
     * A new DataChannelHandler wraps each channel the remote side opens.
     */
    override fun onDataChannel(dataChannel: DataChannel) {
        val observer = (target as PeerConnectionWrapper).store as PeerObserver?
        observer?.onDataChannel(DataChannelHandler(dataChannel))
    }

    /**
     * Target must be a PeerConnectionWrapper. Its destinations map caches remote track wrappers by
     * track id, its tracks map holds local tracks by id, its peer field holds the PeerConnection,
     * and its store field holds the observer.
     */
    override fun onAddTrack(receiver: RtpReceiver, androidStreams: Array<out MediaStream>) {
        val holder = target as PeerConnectionWrapper
        val remoteTracks = holder.destinations as LinkedHashMap<String?, Any?>
        val transceivers = (holder.peer as PeerConnection).transceivers
        // If no transceiver has a receiver with the same id, the method returns at once: no tracks
        // are cached and the observer hears nothing.
        val transceiver = transceivers.firstOrNull { it.receiver.id() == receiver.id() } ?: return

        // Audio tracks are gathered from every stream in stream order. A track found in two
        // streams appears twice here.
        val audioTracks = ArrayList<AudioTrack>()
        for (stream in androidStreams) {
            audioTracks.addAll(stream.audioTracks)
        }

        val audio = ArrayList<MediaTrack>(audioTracks.size)
        for (track in audioTracks) {
            val id = track.id()
            // An id already in the cache reuses its wrapper, so a repeated track, or a repeated
            // event for it, shares one wrapper and the cache size does not grow.
            var known = remoteTracks[id]
            if (known == null) {
                known = AudioSourceTrack(track, null)
                remoteTracks[id] = known
            }
            audio.add(known as MediaTrack)
        }

        // Video tracks are gathered and cached the same way, but wrapped as LocalVideoTrack.
        val videoTracks = ArrayList<VideoTrack>()
        for (stream in androidStreams) {
            videoTracks.addAll(stream.videoTracks)
        }

        val video = ArrayList<MediaTrack>(videoTracks.size)
        for (track in videoTracks) {
            val id = track.id()
            var known = remoteTracks[id]
            if (known == null) {
                known = LocalVideoTrack(track, null)
                remoteTracks[id] = known
            }
            video.add(known as MediaTrack)
        }

        // Each wrapped stream keeps its native id. The tracks added to it come from the lists
        // built above.
        val streams = ArrayList<Stream>(androidStreams.size)
        for (stream in androidStreams) {
            val wrapped = Stream(stream, stream.id)
            for (item in audio) {
                wrapped.addTrack(item)
            }
            for (item in video) {
                wrapped.addTrack(item)
            }
            streams.add(wrapped)
        }

        // A sender with no track looks up the null key, which gives null unless something was
        // stored under null.
        val localTracks = holder.tracks as LinkedHashMap<String?, Any?>
        val senderTrack = transceiver.sender.track()
        val localTrack = localTracks[senderTrack?.id()] as MediaTrack?
        val receiverTrack = receiver.track()
        // The receiver's track is normally found here, because the loops above cached every track
        // from the given streams. It is null only when the track is in none of them.
        val remoteTrack = remoteTracks[receiverTrack?.id()] as MediaTrack?
        val event = TrackEvent(RtpReceiverHolder(receiver, remoteTrack), streams, transceiver, remoteTrack)

        // Without an observer the event is dropped, but the tracks cached above stay in the map.
        val observer = holder.store as PeerObserver?
        observer?.onTrack(event)

        video.toString()
        audio.toString()
    }

    /**
     * Target must be a PeerConnectionWrapper. The wrapper is taken out of the cache, the observer
     * is told, and only then is the wrapper released, so the observer still sees a live track.
     */
    override fun onRemoveTrack(receiver: RtpReceiver) {
        val holder = target as PeerConnectionWrapper
        val remoteTracks = holder.destinations as LinkedHashMap<String?, Any?>
        val track = receiver.track()

        // A receiver without a track looks up the null key, which normally removes nothing and
        // yields null.
        val id = track?.id()
        val removed = remoteTracks.remove(id) as MediaTrack?

        val observer = holder.store as PeerObserver?
        observer?.onRemoveTrack(RtpReceiverHolder(receiver, removed))

        // Nothing is released when no wrapper was cached for the id.
        removed?.release()
    }

    override fun onRenegotiationNeeded() {}

    /**
     * Target must be the continuation of a caller suspended for stats. A null report makes the !!
     * throw. A continuation can be resumed only once, so each holder of this kind serves one
     * delivery.
     */
    override fun onStatsDelivered(report: RTCStatsReport?) {
        @Suppress("UNCHECKED_CAST")
        val continuation = target as Continuation<StatsReport>
        continuation.resume(StatsReport(report!!))
    }

    /**
     * The builder returned by setExtras is not kept, because the change is applied to the builder
     * in target and takes effect on the next build.
     */
    fun setExtras(bundle: Bundle?) {
        (target as ContentInfo.Builder).setExtras(bundle)
    }

    /**
     * Event start and end are ignored whatever dispatcher is passed.
     */
    fun onEventEnd(dispatcher: EventDispatcher?) {}

    fun onEventStart(dispatcher: EventDispatcher?) {}

    /**
     * This setter works on the builder in target, as setExtras does.
     */
    fun setLinkUri(uri: Uri?) {
        (target as ContentInfo.Builder).setLinkUri(uri)
    }

    /**
     * The flags take effect on the next build.
     */
    fun setFlags(flags: Int) {
        (target as ContentInfo.Builder).setFlags(flags)
    }

    /**
     * Target must be the depth-sorted set of kind 27. A null node throws at the !! before the
     * attachment check. A node equal under the comparator to one already present is not added a
     * second time.
     */
    fun addNode(node: LayoutNode?) {
        if (!node!!.isAttached) {
            throwIllegalStateException("DepthSortedSet.add called on an unattached node")
        }
        (target as TreeSet<LayoutNode>).add(node)
    }

    /**
     * This casts on each call, so it throws ClassCastException unless target is a
     * DrmSessionException.
     */
    fun error() = target as DrmSessionException

    /**
     * This returns the constant 1 whatever the target is.
     */
    fun state() = 1

    /**
     * This returns true only if the set held the node. An unattached node throws before the set is
     * touched.
     */
    fun removeNode(node: LayoutNode?): Boolean {
        if (!node!!.isAttached) {
            throwIllegalStateException("DepthSortedSet.remove called on an unattached node")
        }
        return (target as TreeSet<*>).remove(node)
    }

    /**
     * Only kind 27 prints its contents, and every other kind uses the default Object text.
     */
    override fun toString(): String {
        return when (kind) {
            27 -> (target as TreeSet<*>).toString()
            else -> super.toString()
        }
    }

    /**
     * Target must be a TrackCollector. The event is handed to a new coroutine on the IO
     * dispatcher, so this method returns before the collector runs.
     */
    override fun onTrack(event: TrackEvent) {
        val collector = target as TrackCollector
        val scope = collector.scope
        scope.launch(Dispatchers.IO) {
            collector.onTrack(event)
        }
    }

    companion object {
        // The library's ICE connection states map one to one through their switch table.
        @JvmStatic
        fun iceConnectionChangeOf(state: PeerConnection.IceConnectionState): IceConnectionChange {
            return when (PeerConnectionEnumMaps.`$SwitchMap$org$webrtc$PeerConnection$IceConnectionState`[state.ordinal]) {
                1 -> IceConnectionChange.New
                2 -> IceConnectionChange.Checking
                3 -> IceConnectionChange.Connected
                4 -> IceConnectionChange.Completed
                5 -> IceConnectionChange.Failed
                6 -> IceConnectionChange.Disconnected
                7 -> IceConnectionChange.Closed
                else -> throw NoWhenBranchMatchedException()
            }
        }

        @JvmStatic
        fun touchIfDifferent(first: PayloadHolder?, second: PayloadHolder?) {
            if (first !== second) {
                second?.javaClass
                first?.javaClass
            }
        }

        @JvmStatic
        fun dynamicRangesOf(characteristics: CameraCharacteristicsCompat): PayloadHolder {
            val sdk = Build.VERSION.SDK_INT
            var holder: PayloadHolder? = null
            if (sdk >= 33) {
                // The key and DynamicRangeProfiles exist only from API 33 on, which is why this
                // lookup sits inside the version check.
                val profiles = characteristics.get(CameraCharacteristics.REQUEST_AVAILABLE_DYNAMIC_RANGE_PROFILES) as DynamicRangeProfiles?
                if (profiles != null) {
                    // This check always passes here, because the enclosing branch already requires
                    // API 33.
                    androidx.core.util.Preconditions.checkState(
                        sdk >= 33,
                        "DynamicRangeProfiles can only be converted to DynamicRangesCompat on API 33 or higher."
                    )
                    holder = PayloadHolder(24, DynamicRangesCompat.toDynamicRangesCompat(profiles))
                }
            }
            if (holder == null) {
                // This also runs on API 33 and later when the camera reports no profiles.
                return PayloadHolder(24, DynamicRangesCompat.fromCameraCharacteristics(characteristics))
            }
            return holder
        }

        // Parses path data into path nodes; the holder's target is the growable float buffer for arguments.
        @JvmStatic
        fun parsePathData(holder: PayloadHolder, s: String): ArrayList<Any> {
            // Nodes are added in the order their commands appear, and each command can add several
            // nodes.
            val list = ArrayList<Any>()
            var length = s.length
            var index = 0
            // Characters with code 32 or less, meaning space and control characters, are trimmed
            // from both ends. For example, "  M1 2  " is read as "M1 2".
            while (index < length && s[index].code <= 32) {
                index++
            }
            while (length > index && s[length - 1].code <= 32) {
                length--
            }
            // This counts the floats parsed for the current command, and they are stored from
            // index 0 of the shared buffer.
            var count = 0
            while (index < length) {
                var command = '\u0000'
                var cursor = 0
                // Skip to the next command letter; 'e' belongs to numbers.
                while (true) {
                    cursor = index + 1
                    command = s[index]
                    // OR-ing 0x20 lower-cases an ASCII letter, and the product is at most 0 only
                    // when the result lies between 'a' (97) and 'z' (122). For 'M' (77) the result
                    // is 109, giving (109-122)*(109-97) = -156, so it is a command. For '1' (49)
                    // it is (49-122)*(49-97) = 3504, so it is skipped.
                    val lower = command.code or 0x20
                    if ((lower - 122) * (lower - 97) <= 0 && lower != 101) {
                        break
                    }
                    // When text ends without another command letter, the null command adds
                    // nothing, and index moves to the end, which stops the outer loop.
                    if (cursor >= length) {
                        command = '\u0000'
                        break
                    }
                    index = cursor
                }
                if (command != '\u0000') {
                    // 'z' and 'Z' take no numbers, so cursor stays just past the letter.
                    if ((command.code or 0x20) != 122) {
                        // The buffer is reused from index 0 for each command, and the old values
                        // are simply overwritten.
                        count = 0
                        while (true) {
                            if (cursor < length && s[cursor].code <= 32) {
                                cursor++
                                continue
                            }
                            // End index in the high 32 bits, float bits in the low 32 bits (NaN when no number).
                            val packed: Long = run parse@{
                                // Reaching the end of the text counts as a missing number, which
                                // ends the argument list.
                                if (cursor == length) {
                                    return@parse (cursor.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                }
                                var ch = s[cursor]
                                // Only '-' is taken as a sign. A leading '+' is not a digit or
                                // '.', so the number reads as missing and the argument list ends
                                // there.
                                val negative = ch == '-'
                                var high = 0L
                                var low = 0L
                                run number@{
                                    var digitsStart: Int
                                    if (negative) {
                                        digitsStart = cursor + 1
                                        if (digitsStart == length) {
                                            return@parse (digitsStart.toLong() shl 32) or (Float.NaN.toRawBits().toLong() and 0xffffffffL)
                                        }
                                        ch = s[digitsStart]
                                        if ((ch.code - 48).toChar() >= '\n' && ch != '.') {
                                            high = digitsStart.toLong() shl 32
                                            low = Float.NaN.toRawBits().toLong()
                                            return@number
                                        }
                                    } else {
                                        digitsStart = cursor
                                    }
                                    val textLength = s.length
                                    var signBit = 0L
                                    var intEnd = digitsStart
                                    var mantissa = 0L
                                    while (intEnd != length) {
                                        val digit = ch.code - 48
                                        if (digit.toChar() >= '\n') {
                                            break
                                        }
                                        // Beyond 19 digits this product can wrap around. The
                                        // digitCount > 19 branch further down then rebuilds the
                                        // mantissa from the text.
                                        mantissa = mantissa * 10L + digit
                                        ch = if (++intEnd < textLength) s[intEnd] else '\u0000'
                                    }
                                    var digitCount = intEnd - digitsStart
                                    var fractionEnd: Int
                                    val fractionStart: Int
                                    var exponent: Int
                                    if (intEnd != length && ch == '.') {
                                        fractionStart = intEnd + 1
                                        fractionEnd = fractionStart
                                        // Reads four fraction digits at a time while all of them are digits.
                                        while (length - fractionEnd >= 4) {
                                            val chunk = s[fractionEnd].code.toLong() or
                                                (s[fractionEnd + 1].code.toLong() shl 16) or
                                                (s[fractionEnd + 2].code.toLong() shl 32) or
                                                (s[fractionEnd + 3].code.toLong() shl 48)
                                            val shifted = chunk - 13511005043687472L
                                            val chunkValue = if ((((chunk + 19703549022044230L) or shifted) and 0x7f007f007f007fL.inv()) != 0L) {
                                                -1
                                            } else {
                                                ((shifted * 281475406208040961L) ushr 48).toInt()
                                            }
                                            // A negative chunk value means that the group of four
                                            // is not all digits, and the remaining digits are then
                                            // read one at a time below.
                                            if (chunkValue < 0) {
                                                break
                                            }
                                            mantissa = mantissa * 10000L + chunkValue
                                            fractionEnd += 4
                                        }
                                        ch = if (fractionEnd < textLength) s[fractionEnd] else '\u0000'
                                        while (fractionEnd != length) {
                                            val digit = ch.code - 48
                                            if (digit.toChar() >= '\n') {
                                                break
                                            }
                                            mantissa = mantissa * 10L + digit
                                            if (++fractionEnd < textLength) {
                                                ch = s[fractionEnd]
                                                continue
                                            }
                                            ch = '\u0000'
                                        }
                                        // Exponent becomes minus the number of fraction digits,
                                        // and those digits are added to digitCount. For "12.345",
                                        // the mantissa is 12345, digitCount is 2 + 3 = 5 and the
                                        // exponent is -3.
                                        exponent = fractionStart - fractionEnd
                                        digitCount -= exponent
                                    } else {
                                        fractionEnd = intEnd
                                        fractionStart = fractionEnd
                                        exponent = 0
                                    }
                                    val floatBits: Int
                                    // With no digits at all, as in "." or "-.", the result is a
                                    // missing number whose end index sits after what was scanned.
                                    if (digitCount == 0) {
                                        high = fractionEnd.toLong() shl 32
                                        floatBits = Float.NaN.toRawBits()
                                    } else {
                                        var numberEnd: Int
                                        var explicitExponent: Int
                                        // An 'e' or 'E' right after the digits starts an explicit
                                        // exponent, which may have its own sign.
                                        if ((ch.code or 0x20) == 101) {
                                            numberEnd = fractionEnd + 1
                                            val expChar = if (numberEnd < textLength) s[numberEnd] else '\u0000'
                                            val expNegative = expChar == '-'
                                            if (expNegative || expChar == '+') {
                                                numberEnd = fractionEnd + 2
                                            }
                                            var expDigit = s[numberEnd].code
                                            explicitExponent = 0
                                            while (numberEnd != length) {
                                                expDigit -= 48
                                                if (expDigit.toChar() >= '\n') {
                                                    break
                                                }
                                                // Once the exponent reaches 1024 it stops growing,
                                                // but its remaining digits are still consumed.
                                                // "1e99999" therefore ends after all of its digits,
                                                // with an exponent capped near that value.
                                                if (explicitExponent < 1024) {
                                                    explicitExponent = explicitExponent * 10 + expDigit
                                                }
                                                expDigit = if (++numberEnd < textLength) s[numberEnd].code else 0
                                            }
                                            if (expNegative) {
                                                explicitExponent = -explicitExponent
                                            }
                                            exponent += explicitExponent
                                        } else {
                                            numberEnd = fractionEnd
                                            explicitExponent = 0
                                        }
                                        var truncated = false
                                        // The mantissa can only have wrapped when there are more
                                        // than 19 digits. Leading zeros and the point are first
                                        // discounted, because they add no significant digits.
                                        if (digitCount > 19) {
                                            var lead = s[digitsStart]
                                            var leadIndex = digitsStart
                                            while (numberEnd != length && (lead == '0' || lead == '.')) {
                                                if (lead == '0') {
                                                    digitCount--
                                                }
                                                leadIndex++
                                                lead = if (leadIndex < textLength) s[leadIndex] else '\u0000'
                                            }
                                            if (digitCount > 19) {
                                                // Keep only the first digits that fit below 10^18.
                                                var digit = s[digitsStart]
                                                mantissa = 0L
                                                // Digits are taken from the integer part until the
                                                // mantissa reaches 10^18, then from the fraction
                                                // part if it is still smaller.
                                                while (digitsStart != intEnd && mantissa.toULong() < 1000000000000000000UL) {
                                                    mantissa = mantissa * 10L + (digit.code - 48)
                                                    digitsStart++
                                                    digit = if (digitsStart < textLength) s[digitsStart] else '\u0000'
                                                }
                                                if (mantissa.toULong() >= 1000000000000000000UL) {
                                                    // If the integer digits alone filled the mantissa,
                                                    // the integer digits left over raise the exponent,
                                                    // together with any explicit exponent.
                                                    exponent = intEnd - digitsStart + explicitExponent
                                                } else {
                                                    var fractionDigit = s[fractionStart]
                                                    var fractionIndex = fractionStart
                                                    while (fractionIndex != fractionEnd && mantissa.toULong() < 1000000000000000000UL) {
                                                        mantissa = mantissa * 10L + (fractionDigit.code - 48)
                                                        fractionIndex++
                                                        fractionDigit = if (fractionIndex < textLength) s[fractionIndex] else '\u0000'
                                                    }
                                                    // Exponent is set to minus the number of fraction
                                                    // digits used, plus the explicit exponent.
                                                    exponent = fractionStart - fractionIndex + explicitExponent
                                                }
                                                // A truncated mantissa skips the exact path below
                                                // even when it is small.
                                                truncated = true
                                            }
                                        }
                                        // A mantissa of at most 2^24 fits a float exactly. For
                                        // "12.345", 12345f is divided by PowersOfTen[3].
                                        if (-10 <= exponent && exponent < 11 && !truncated && mantissa.toULong() <= 16777216UL) {
                                            // Exact float path for small mantissas and exponents.
                                            val value = mantissa.toFloat()
                                            val powers = PowersOfTen
                                            var result = if (exponent < 0) {
                                                value / powers[-exponent]
                                            } else {
                                                value * powers[exponent]
                                            }
                                            if (negative) {
                                                result = -result
                                            }
                                            high = numberEnd.toLong() shl 32
                                            floatBits = result.toRawBits()
                                        } else if (mantissa == 0L) {
                                            high = numberEnd.toLong() shl 32
                                            floatBits = (if (negative) -0.0f else 0.0f).toRawBits()
                                        } else if (-126 <= exponent && exponent < 128) {
                                            // 64x64-bit multiply with the table entry; falls back to parseFloat when rounding is unclear.
                                            val factor = Mantissa64[exponent + 325].toLong()
                                            val shift = mantissa.countLeadingZeroBits()
                                            val normalized = mantissa shl shift
                                            val lowBits = normalized and 0xffffffffL
                                            val highBits = normalized ushr 32
                                            val factorLow = factor and 0xffffffffL
                                            val factorHigh = factor ushr 32
                                            val cross = factorHigh * lowBits
                                            val product = highBits * factorHigh +
                                                ((highBits * factorLow + ((lowBits * factorLow) ushr 32) + (cross and 0xffffffffL)) ushr 32) +
                                                (cross ushr 32)
                                            val upperBit = (product ushr 63).toInt()
                                            val significand = product ushr (upperBit + 9)
                                            var adjust = shift + (upperBit xor 1)
                                            val roundBits = product and 0x1ffL
                                            if (roundBits != 511L && (roundBits != 0L || (significand and 3L) != 1L)) {
                                                var rounded = (significand + 1L) ushr 1
                                                if (rounded >= 9007199254740992L) {
                                                    adjust--
                                                    rounded = 4503599627370496L
                                                }
                                                val fraction = rounded and 0x10000000000000L.inv()
                                                val biasedExponent = ((exponent * 217706L) shr 16) + 1024 + 63 - adjust
                                                // A biased exponent outside 1 to 2046 lies beyond a
                                                // normal double's range. The text is then handed to
                                                // toFloat, which handles those cases.
                                                if (biasedExponent >= 1L && biasedExponent <= 2046L) {
                                                    val bits = (biasedExponent shl 52) or fraction
                                                    if (negative) {
                                                        signBit = Long.MIN_VALUE
                                                    }
                                                    val value = Double.fromBits(bits or signBit).toFloat()
                                                    high = numberEnd.toLong() shl 32
                                                    floatBits = value.toRawBits()
                                                } else {
                                                    // The substring starts at cursor, so it includes any
                                                    // '-' sign and the exponent.
                                                    val text = s.substring(cursor, numberEnd)
                                                    val parsed = text.toFloat()
                                                    high = numberEnd.toLong() shl 32
                                                    floatBits = parsed.toRawBits()
                                                }
                                            } else {
                                                val text = s.substring(cursor, numberEnd)
                                                val parsed = text.toFloat()
                                                high = numberEnd.toLong() shl 32
                                                floatBits = parsed.toRawBits()
                                            }
                                        } else {
                                            // Exponents outside -126 to 127 always go through
                                            // toFloat.
                                            val text = s.substring(cursor, numberEnd)
                                            val parsed = text.toFloat()
                                            high = numberEnd.toLong() shl 32
                                            floatBits = parsed.toRawBits()
                                        }
                                    }
                                    low = floatBits.toLong()
                                }
                                high or (low and 0xffffffffL)
                            }
                            // The upper half of the packed value is the end index, and the
                            // argument scan resumes from there.
                            cursor = (packed ushr 32).toInt()
                            val value = Float.fromBits((packed and 0xffffffffL).toInt())
                            // A missing number (NaN) is not stored, and once the commas are
                            // skipped it ends this command's arguments.
                            if (!value.isNaN()) {
                                // The buffer is read again from holder.target on each value, so a
                                // buffer grown on the previous value is used.
                                val buffer = holder.target as FloatArray
                                val next = count + 1
                                buffer[count] = value
                                // The buffer doubles as soon as the next slot would be past the
                                // end, which always leaves one free slot. For example, a 4-slot
                                // buffer becomes 8 slots after its 4th value.
                                if (next >= buffer.size) {
                                    val grown = FloatArray(next * 2)
                                    holder.target = grown
                                    System.arraycopy(buffer, 0, grown, 0, buffer.size)
                                }
                                count = next
                            }
                            // Any run of commas is skipped, and whitespace after them is skipped
                            // at the top of the loop.
                            while (cursor < length && s[cursor] == ',') {
                                cursor++
                            }
                            if (cursor >= length || value.isNaN()) {
                                break
                            }
                        }
                    }
                    // Target is read again here because the buffer may have grown during parsing.
                    val args = holder.target as FloatArray
                    // Any other letter from 'a' to 'z' throws IllegalArgumentException, for
                    // example 'x' or 'X', while 'e' never reaches this point because the scan
                    // treats it as part of a number.
                    when (command) {
                        'A' -> {
                            // Arguments are taken in groups of 7, and an incomplete last group is
                            // ignored. With 9 floats, last is 2, so only the group at 0 is used.
                            // With fewer than 7 floats the range is empty.
                            val last = count - 7
                            for (i in 0..last step 7) {
                                // The large-arc and sweep flags are arguments 3 and 4, and any
                                // value that compares unequal to 0 gives true.
                                list.add(
                                    ArcTo(
                                        args[i], args[i + 1], args[i + 2],
                                        args[i + 3].compareTo(0.0f) != 0, args[i + 4].compareTo(0.0f) != 0,
                                        args[i + 5], args[i + 6]
                                    )
                                )
                            }
                        }
                        'C' -> {
                            // Curves take groups of 6, and leftover floats are ignored.
                            val last = count - 6
                            for (i in 0..last step 6) {
                                list.add(CurveTo(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]))
                            }
                        }
                        'H' -> {
                            // Each float becomes its own horizontal line.
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(HorizontalTo(args[i]))
                            }
                        }
                        'L' -> {
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(LineTo(args[i], args[i + 1]))
                            }
                        }
                        'M' -> {
                            // The first pair becomes the move. Any further pairs become LineTo
                            // nodes, so "M1 2 3 4" gives MoveTo(1,2) followed by LineTo(3,4). With
                            // fewer than 2 floats nothing is added.
                            val last = count - 2
                            if (last >= 0) {
                                list.add(MoveTo(args[0], args[1]))
                                for (i in 2..last step 2) {
                                    list.add(LineTo(args[i], args[i + 1]))
                                }
                            }
                        }
                        'Q' -> {
                            // Quadratic and smooth-cubic commands both take groups of 4.
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(QuadTo(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        'S' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(ReflectiveCurveTo(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        'T' -> {
                            // Smooth quadratic commands take pairs.
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(ReflectiveQuadTo(args[i], args[i + 1]))
                            }
                        }
                        'V' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(VerticalTo(args[i]))
                            }
                        }
                        'Z', 'z' -> {
                            // Close uses no arguments, and count is left as it was.
                            list.add(Close)
                        }
                        'a' -> {
                            // The relative commands follow the same grouping rules as their
                            // absolute forms above.
                            val last = count - 7
                            for (i in 0..last step 7) {
                                list.add(
                                    RelativeArcTo(
                                        args[i], args[i + 1], args[i + 2],
                                        args[i + 3].compareTo(0.0f) != 0, args[i + 4].compareTo(0.0f) != 0,
                                        args[i + 5], args[i + 6]
                                    )
                                )
                            }
                        }
                        'c' -> {
                            val last = count - 6
                            for (i in 0..last step 6) {
                                list.add(RelativeCurveTo(args[i], args[i + 1], args[i + 2], args[i + 3], args[i + 4], args[i + 5]))
                            }
                        }
                        'h' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(RelativeHorizontalTo(args[i]))
                            }
                        }
                        'l' -> {
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(RelativeLineTo(args[i], args[i + 1]))
                            }
                        }
                        'm' -> {
                            // The relative move becomes RelativeMoveTo, and its extra pairs become
                            // RelativeLineTo nodes.
                            val last = count - 2
                            if (last >= 0) {
                                list.add(RelativeMoveTo(args[0], args[1]))
                                for (i in 2..last step 2) {
                                    list.add(RelativeLineTo(args[i], args[i + 1]))
                                }
                            }
                        }
                        'q' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(RelativeQuadTo(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        's' -> {
                            val last = count - 4
                            for (i in 0..last step 4) {
                                list.add(RelativeReflectiveCurveTo(args[i], args[i + 1], args[i + 2], args[i + 3]))
                            }
                        }
                        't' -> {
                            val last = count - 2
                            for (i in 0..last step 2) {
                                list.add(RelativeReflectiveQuadTo(args[i], args[i + 1]))
                            }
                        }
                        'v' -> {
                            val last = count - 1
                            for (i in 0..last) {
                                list.add(RelativeVerticalTo(args[i]))
                            }
                        }
                        else -> throw IllegalArgumentException("Unknown command for: $command")
                    }
                }
                // The next command search starts where the arguments ended, or just past the
                // letter for 'z'.
                index = cursor
            }
            // Empty or blank text gives an empty list.
            return list
        }
    }

    /**
     * Target must be a Parcel, and a cast is made on each write.
     */
    fun writeByte(value: Byte) {
        (target as Parcel).writeByte(value)
    }

    // Writes the unit type as a byte (0 unspecified, 1 and 2 for the two known types), then the value if a type is set.
    fun writeTextUnit(packed: Long) {
        val type = TextUnit(packed).type
        val unspecified = type == TextUnitType.Unspecified
        var code = 0
        if (!unspecified) {
            if (type == TextUnitType.Sp) {
                code = 1
            } else if (type == TextUnitType.Em) {
                code = 2
            }
        }
        // A reader must read this byte first, and should expect a float after it only when the
        // unit type was set.
        writeByte(code.toByte())
        if (TextUnit(packed).type != TextUnitType.Unspecified) {
            writeFloat(TextUnit(packed).value)
        }
    }

    /**
     * This also casts target to Parcel, so it is valid only for holders that wrap one.
     */
    fun writeFloat(value: Float) {
        (target as Parcel).writeFloat(value)
    }
}
