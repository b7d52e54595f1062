/*
 * Serves as many unrelated callbacks and helpers from one class: every constructor records a kind
 * number and fills target and holder with the objects that its group of methods later casts and
 * uses. Each group works only on an instance built by the matching constructor. Another instance
 * fails with a ClassCastException or a null assertion on the first cast. Groups cover upstream
 * connection events, an audio source read loop, camera2 sessions and characteristics, a WebRTC
 * camera enumerator, text edit command batches, a two-level serializer cache, lock-guarded token
 * lookups, view bound searches and a bucketed class registry. Shared state lives only in target
 * and holder, so methods in one group change what the next call in that group sees.
 */
package app.camera

import E.B_2
import E.Z_2
import E.a0_2

import H5.F_2

import J1.K_2

import Qa.P_2

import T.E_2

import X9.D_2
import X9.r0_2

import a0.C_2
import a0.G_2

import aa.d0_2

import android.content.Context
import android.graphics.Rect
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.StreamConfigurationMap
import android.os.Build
import android.util.Range
import android.util.Size
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.camera.video.internal.compat.quirk.ExtraSupportedQualityQuirk

import g3.k0_2
import g3.l0_2

import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.nio.Buffer
import java.nio.ByteBuffer
import java.nio.ShortBuffer
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashSet
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

import org.webrtc.CameraEnumerationAndroid
import org.webrtc.CameraEnumerator
import org.webrtc.CameraVideoCapturer

import app.meetings.B0_2
import app.meetings.M2_2
import app.meetings.Q_2
import app.meetings.R2_2
import app.meetings.S1
import app.meetings.b9
import app.meetings.c4_2
import app.meetings.f2_2
import app.meetings.r7_2
import app.meetings.t1_2
import app.meetings.y3_2

import pa.J_2
import pa.Y_2

import app.webrtc2.H_2
import app.webrtc2.V_2

import ta.S_2

import meeting.api.m0_2

/**
 * Shared implementation behind several unrelated callbacks; [kind] selects the behaviour
 * and [target]/[holder] carry the state for that kind.
 */
class MultiHandler : I.c_2<Any?>, Qa.f_2<Any?>, Qa.l<Any?, Any?>, Z_2, Z7.o_2, o6.n_2, q8.x_2, pa.Z_2<Any?>, CameraEnumerator {
    /**
     * Selector set once by each constructor; only E and o branch on it, and they treat 2
     * specially.
     */
    @JvmField
    val kind: Int

    /**
     * Primary payload whose type depends on the constructor; applyEditCommands replaces it with
     * each new result.
     */
    @JvmField
    var target: Any? = null

    /**
     * Secondary payload such as a lock object, a cache, an output array or an override map; it may
     * stay null, for example after constructor(kind) with kind 7.
     */
    @JvmField
    var holder: Any? = null

    /**
     * Stores the three values as given; flag is accepted but never read.
     */
    constructor(kind: Int, holder: Any?, target: Any?, flag: Boolean) {
        this.kind = kind
        this.holder = holder
        this.target = target
    }

    /**
     * Locks on holder, the plain object from constructor(tokens), so removal cannot interleave
     * with tokenFor, removeTokens or containsToken on the same J3.j_2.
     */
    fun removeToken(id: R3.h_2): J3.i_2? {
        return synchronized(holder!!) {
            (target as J3.j_2).c(id)
        }
    }

    /**
     * Same lock as removeToken, so a bulk removal by work spec id happens as one step relative to
     * the other token methods.
     */
    fun removeTokens(workSpecId: String): List<*> {
        return synchronized(holder!!) {
            (target as J3.j_2).d(workSpecId)
        }
    }

    /**
     * Runs two separate switches on status: the first publishes a connection state to
     * connection.E, the second updates reconnect bookkeeping. The two use different ordinal
     * tables, so equal case numbers need not mean the same status.
     */
    @Throws(C.m_2::class)
    override fun onConnectionStateChanged(status: q8.i_2) {
        val connection = target as c4_2
        val reporter: B0_2? = connection.c
        val mode: f2_2 = connection.b_3
        val stateFlow: d0_2 = connection.E
        val scope = connection.a
        // connection.i is the reconnect flag. Case 1 reports RECONNECTING while it is set and
        // CONNECTING otherwise, so a reconnect after a drop is not shown as a fresh connect.
        when (b9.`$SwitchMap$p7$f2_2`[status.ordinal]) {
            1 -> {
                val state = if (connection.i) w8.q_2.RECONNECTING else w8.q_2.CONNECTING
                stateFlow.i(null, state)
            }
            2 -> {
                val state = w8.q_2.CONNECTED
                stateFlow.i(null, state)
            }
            3 -> {
                val state = w8.q_2.RECONNECTING
                stateFlow.i(null, state)
            }
            4 -> {
                D_2.B(scope, ea.d_2.b, null, R2_2(connection, null, 2), 2)
            }
            5 -> {
                val state = w8.q_2.NONE
                stateFlow.i(null, state)
            }
            else -> {}
        }
        // Case 1 handles a successful connect, case 2 a loss that may start a reconnect, and cases
        // 3 to 5 only clear k or forward the status through D_2.B.
        when (t1_2.`$SwitchMap$q8$i_2`[status.ordinal]) {
            1 -> {
                val logger = u8.a_2.c
                if (logger != null) {
                    val isReconnect = connection.i
                    logger.logD("UpStreamConnection", "Connected mediaConnectionMode=" + mode + ", isReconnect=" + isReconnect)
                }
                D_2.B(scope, ea.d_2.b, null, b.c_2(connection, status, null, 21), 2)
                val stats: r7_2? = connection.s
                if (stats != null) {
                    stats.d(connection.i)
                }
                val reconnectJob: r0_2? = connection.j
                if (reconnectJob != null) {
                    reconnectJob.k(null)
                }
                // Clears the reconnect flag only after stats.d has been given its old value, so
                // the stats still record whether this connect was a reconnect.
                connection.i = false
                connection.k = true
                if (reporter != null) {
                    reporter.f(app.meetings.D_2.UP_STREAM, J3.w_2.c(mode), S1(connection, null, 0))
                }
            }
            // The reconnect path runs only when connection.p or connection.o is non-null;
            // otherwise only the flag and the status hand-off change.
            2 -> {
                connection.k = false
                D_2.B(scope, ea.d_2.b, null, b.c_2(connection, status, null, 21), 2)
                if (connection.p != null || connection.o != null) {
                    val upstream = holder as Q_2?
                    connection.i = true
                    val reconnectJob: r0_2? = connection.j
                    if (reconnectJob != null) {
                        reconnectJob.k(null)
                    }
                    // Maps the mode ordinal to a reconnect reason: 0 gives audio, 1 gives M2_2.s
                    // and 2 gives screen share. Any other ordinal throws E1.e_2() before a new job
                    // is started.
                    val ordinal = mode.ordinal
                    val reason: M2_2
                    if (ordinal != 0) {
                        if (ordinal != 1) {
                            if (ordinal != 2) {
                                throw E1.e_2()
                            }
                            reason = M2_2.RECONNECT_SCREEN_SHARE_UPSTREAM
                        } else {
                            reason = M2_2.s
                        }
                    } else {
                        reason = M2_2.RECONNECT_AUDIO_UPSTREAM
                    }
                    connection.t = reason
                    // Any earlier reconnect job was cancelled through k(null) just above, so
                    // connection.j holds only the newest job, which runs with connection.m.
                    connection.j = D_2.B(scope, connection.m, null, y3_2(connection, upstream, null), 2)
                    val stats: r7_2? = connection.s
                    if (stats != null) {
                        stats.a()
                    }
                    if (reporter != null) {
                        reporter.e(app.meetings.D_2.UP_STREAM, J3.w_2.c(mode))
                        return
                    }
                }
            }
            // A single return statement is reached whether the reporter is null or not; cases 3 to
            // 5 return at once.
            3 -> {
                connection.k = false
                D_2.B(scope, ea.d_2.b, null, b.c_2(connection, status, null, 21), 2)
                return
            }
            4 -> {
                D_2.B(scope, ea.d_2.b, null, b.c_2(connection, status, null, 21), 2)
                return
            }
            5 -> {
                D_2.B(scope, ea.d_2.b, null, b.c_2(connection, status, null, 21), 2)
                return
            }
            else -> {}
        }
    }

    /**
     * Failure callback. Kind 2 clears a capture node's pending request, and every other kind
     * handles an audio source failure.
     */
    override fun E(t: Throwable) {
        when (kind) {
            2 -> {
                Ba.e_2.m()
                // The node is cleared only when the failed request is still its current b_3, so a
                // late failure for an older request leaves the newer request in place.
                val request = target as D.p_2?
                val node = holder as D.l
                val current = node.b_3 as D.p_2?
                if (request === current) {
                    b.a_2.V("CaptureNode")
                    val tracker = node.e as R3.b_2?
                    if (tracker != null) {
                        tracker.c = null
                    }
                    node.b_3 = null
                }
            }
            else -> {
                // Failures are ignored unless source.l_2 is still the same object stored in
                // target, which filters out callbacks from a superseded source.
                val source = holder as W.c_2
                if (source.l_2 === target as a0.x_2?) {
                    b.a_2.v("AudioSource")
                    // IllegalStateException is logged but not passed on. Other throwables reach
                    // the user callback only when both executor and callback are set, and always
                    // through the executor.
                    if (t !is IllegalStateException) {
                        val executor = source.j
                        val callback = source.k
                        if (executor != null && callback != null) {
                            executor.execute(E_2(callback, 3, t))
                        }
                    }
                }
            }
        }
    }

    /**
     * The callback is wrapped with v.j_2 so it runs on the given executor, and compat.a is passed
     * as the handler argument that camera2 expects. The return value is the sequence id from the
     * session.
     */
    fun setRepeatingRequest(request: CaptureRequest, executor: H.i_2, callback: CameraCaptureSession.CaptureCallback): Int {
        val wrapper = v.j_2(executor, callback)
        val compat = holder as w.h_2
        return (target as CameraCaptureSession).setRepeatingRequest(request, wrapper, compat.a)
    }

    /**
     * Lookup under the same holder lock as the other token methods.
     */
    fun tokenFor(id: R3.h_2): J3.i_2? {
        return synchronized(holder!!) {
            (target as J3.j_2).e(id)
        }
    }

    /**
     * Two-level cache. The outer map goes from the class that P derives from key to a Y_2, and the
     * inner map goes from the wrapped type list to a w9.m_2 holding the factory's result.
     */
    override fun a(key: S9.c_2<*>, types: ArrayList<*>): Any? {
        val cache = holder as ConcurrentHashMap<Any, Any>
        val javaClass = com.bumptech.glide.e_2.P(key)
        var entry: Any? = cache[javaClass]
        if (entry == null) {
            entry = Y_2()
            // putIfAbsent resolves a race. If another thread installed a Y_2 first, that one is
            // used and the local instance is dropped.
            val previous = cache.putIfAbsent(javaClass, entry)
            if (previous != null) {
                entry = previous
            }
        }
        val classCache = entry as Y_2
        // Each type is wrapped in J_2 before the list is used as a map key, so lookups depend on
        // J_2 equality rather than on the raw types.
        val wrappedTypes = ArrayList<Any?>(x9.m_2.r0(types, 10))
        val size = types.size
        var i = 0
        while (i < size) {
            val type = types[i]
            i++
            wrappedTypes.add(J_2(type as S9.k))
        }
        val serializers = classCache.a as ConcurrentHashMap<Any, Any>
        var result: Any? = serializers[wrappedTypes]
        if (result == null) {
            // Any throwable from the factory is passed to b.a_2.s and its result is cached in
            // place of a value, so a failing key is not retried on later calls.
            val value: Any? = try {
                (target as L9.g_2<Any?, Any?, Any?>).invoke(key, types) as la.a_2?
            } catch (e: Throwable) {
                b.a_2.s(e)
            }
            val wrapped = w9.m_2(value)
            // If two threads miss together, both run the factory, but the loser gets the winner's
            // stored wrapper from putIfAbsent, so every caller sees one cached result.
            result = serializers.putIfAbsent(wrappedTypes, wrapped)
            if (result == null) {
                result = wrapped
            }
        }
        return (result as w9.m_2).a
    }

    /**
     * Builds a new o6.w_2 on every call from the application context saved by constructor(context,
     * config) and the current value of config.b().
     */
    override fun b(): o6.o_2 {
        return o6.w_2(target as Context, (holder as C8.c_2).b())
    }

    /**
     * Applies the commands in order to the edit buffer in holder, then snapshots its text,
     * selection and composition into a new O1.u_2 that also becomes target.
     */
    fun applyEditCommands(commands: List<*>): O1.u_2 {
        var keptSelection: K_2? = null
        var lastCommand: O1.g_2? = null
        try {
            val size = commands.size
            lastCommand = null
            // lastCommand tracks progress, so the error message can point at the command that was
            // running when the batch failed.
            for (i in 0 until size) {
                lastCommand = commands[i] as O1.g_2
                lastCommand.a(holder as E5.e_2)
            }
        } catch (e: Exception) {
            // Builds a diagnostic that holds the buffer length, the composition and the selection,
            // followed by every command joined by newlines. The original exception is wrapped as
            // the cause, and the remaining commands are not applied.
            val builder = StringBuilder()
            val length = ((holder as E5.e_2).f as L1.e_2).e()
            val composition = java.lang.String.valueOf((holder as E5.e_2).d())
            val editBuffer = holder as E5.e_2
            builder.append("Error while applying EditCommand batch to buffer (length=" + length + ", composition=" + composition
                    + ", selection=" + K_2.g(q1.c_2.i(editBuffer.b, editBuffer.c)) + "):")
            builder.append('\n')
            x9.l.O0(commands, builder, "\n", A0.c_2(lastCommand, this), 60)
            val message = builder.toString()
            throw RuntimeException(message, e)
        }
        val editBuffer = holder as E5.e_2
        val text = J1.g_2((editBuffer.f as L1.e_2).toString())
        val currentBuffer = holder as E5.e_2
        val selection = q1.c_2.i(currentBuffer.b, currentBuffer.c)
        val selectionRange = K_2(selection)
        // If K_2.f is false for the previous value's b, the new selection range is used directly.
        // Otherwise a selection is rebuilt from K_2.d and K_2.e of the same packed value.
        if (!K_2.f((target as O1.u_2).b)) {
            keptSelection = selectionRange
        }
        val newSelection = if (keptSelection != null) keptSelection.a else q1.c_2.i(K_2.d(selection), K_2.e(selection))
        val composition = (holder as E5.e_2).d()
        val value = O1.u_2(text, newSelection, composition)
        // Stores the result so that the next batch compares against it.
        target = value
        return value
    }

    /**
     * deviceName is ignored; every capturer is built from the Context in target and the given
     * events handler.
     */
    override fun createCapturer(deviceName: String?, eventsHandler: CameraVideoCapturer.CameraEventsHandler): CameraVideoCapturer {
        return V_2(target as Context, eventsHandler)
    }

    /**
     * Same wrapping as setRepeatingRequest, but it submits the whole list as a single burst.
     */
    fun captureBurst(requests: ArrayList<CaptureRequest>, executor: H.i_2, callback: CameraCaptureSession.CaptureCallback): Int {
        val wrapper = v.j_2(executor, callback)
        val compat = holder as w.h_2
        return (target as CameraCaptureSession).captureBurst(requests, wrapper, compat.a)
    }

    /**
     * Membership test under the shared token lock.
     */
    fun containsToken(id: R3.h_2): Boolean {
        return synchronized(holder!!) {
            (target as J3.j_2).a.containsKey(id)
        }
    }

    /**
     * Quality is supported exactly when findProfiles returns non-null, so device overrides count
     * as well as the provider.
     */
    override fun f(quality: Int): Boolean {
        return findProfiles(quality) != null
    }

    /**
     * Fills holder, which has one slot per format in target, with a new track output for each
     * entry. Index i of both arrays refers to the same format.
     */
    fun createTracks(extractorOutput: x5.m_2, idGenerator: F_2) {
        val outputs = holder as Array<x5.v_2?>
        for (i in outputs.indices) {
            idGenerator.a()
            idGenerator.b()
            // a() and b() on the generator are called before reading its d, and d becomes the
            // track id passed to w with type 3.
            val output = extractorOutput.w(idGenerator.d, 3)
            val format = (target as List<*>)[i] as r5.A_2
            val mimeType: String? = format.m
            // Only the two listed caption MIME types count as valid. The check and its message go
            // to p6.a_2.e, and a null MIME type turns into the text "null" in the message.
            val isClosedCaption = "application/cea-608" == mimeType || "application/cea-708" == mimeType
            val mimeText = mimeType.toString()
            p6.a_2.e(if (mimeText.length != 0) "Invalid closed caption mime type provided: " + mimeText
                    else "Invalid closed caption mime type provided: ", isClosedCaption)
            // A missing format id is replaced by the generator's e, read after a further b() call.
            var id = format.a
            if (id == null) {
                idGenerator.b()
                id = idGenerator.e
            }
            // Copies only the id, MIME type and a few fields into a new format, so other fields of
            // the source format are not carried over.
            val builder = r5.z_2()
            builder.a = id
            builder.k = mimeType
            builder.d = format.d
            builder.c = format.c
            builder.C = format.H
            builder.m = format.p
            output.c(r5.A_2(builder))
            outputs[i] = output
        }
    }

    /**
     * Device names are just list positions. Three cameras give "0", "1" and "2", and the other
     * enumerator methods parse the name back into that position.
     */
    override fun getDeviceNames(): Array<String> {
        val provider = (holder as w9.o_2<*>).value as S.f_2
        val size = provider.f().size
        val names = ArrayList<String>(size)
        // names is sized to the provider's list, so the names track that list at the time of the
        // call.
        for (i in 0 until size) {
            names.add(i.toString())
        }
        return names.toTypedArray()
    }

    /**
     * Returns null when the name does not parse, no camera is at that position, or the stream map,
     * output sizes or fps ranges are missing. Otherwise it returns one format per size that could
     * be measured.
     */
    override fun getSupportedFormats(deviceName: String): List<CameraEnumerationAndroid.CaptureFormat>? {
        val index = U9.w_2.i0(deviceName)
        if (index != null) {
            val provider = (holder as w9.o_2<*>).value as S.f_2
            val cameraInfo = x9.l.L0(index, provider.f()) as B_2?
            if (cameraInfo != null) {
                val characteristics = C4.d_2.C(cameraInfo)
                val key = CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP
                val map = (characteristics.b_3 as v.y_2).b_3.a(key) as StreamConfigurationMap?
                if (map != null) {
                    // Sizes are those the camera can output to a SurfaceTexture.
                    val outputSizes: Array<Size>? = map.getOutputSizes(SurfaceTexture::class.java)
                    if (outputSizes != null) {
                        val fpsKey = CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES
                        val ranges = (characteristics.b_3 as v.y_2).b_3.a(fpsKey) as Array<Range<*>>?
                        if (ranges != null) {
                            val framerateRanges = ArrayList<CameraEnumerationAndroid.CaptureFormat.FramerateRange>(ranges.size)
                            for (range in ranges) {
                                // Frame rates are scaled by 1000 to match the CaptureFormat units.
                                // A range of 15 to 30 becomes 15000 to 30000.
                                framerateRanges.add(CameraEnumerationAndroid.CaptureFormat.FramerateRange((range.lower as Number)
                                        .toInt() * 1000, (range.upper as Number).toInt() * 1000))
                            }
                            // Highest supported frame rate, used when a size reports no minimum frame duration
                            val iterator = framerateRanges.iterator()
                            var maxFps: Int? = null
                            if (iterator.hasNext()) {
                                var highest = iterator.next().max
                                while (iterator.hasNext()) {
                                    val next = iterator.next().max
                                    if (highest < next) {
                                        highest = next
                                    }
                                }
                                maxFps = highest
                            }
                            // If the camera reports no fps ranges, the fallback is 0.
                            val fallbackFps = maxFps ?: 0
                            val formats = ArrayList<CameraEnumerationAndroid.CaptureFormat>()
                            for (size in outputSizes) {
                                var format: CameraEnumerationAndroid.CaptureFormat?
                                try {
                                    // The minimum frame duration is in nanoseconds. 33,333,333 ns
                                    // gives 1,000,000,000 / 33,333,333 = 30 by integer division,
                                    // stored as 30000.
                                    val minFrameDuration = map.getOutputMinFrameDuration(SurfaceTexture::class.java,
                                            size)
                                    // A zero duration gives no rate to compute, so the highest
                                    // range maximum is used instead.
                                    val fps = if (minFrameDuration == 0L) fallbackFps
                                            else (1000000000 / minFrameDuration).toInt() * 1000
                                    format = CameraEnumerationAndroid.CaptureFormat(size.width,
                                            size.height, 0, fps)
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                    format = null
                                }
                                // Sizes whose duration query threw are dropped, so the list can be
                                // shorter than outputSizes or empty.
                                if (format != null) {
                                    formats.add(format)
                                }
                            }
                            return formats
                        }
                    }
                }
            }
        }
        return null
    }

    /**
     * Serializes one message into the shared stream pair from the default branch of
     * constructor(kind). Calls must not overlap because they reuse one buffer.
     */
    fun encode(eventMessage: M5.a_2): ByteArray {
        val output = holder as DataOutputStream
        val bytes = target as ByteArrayOutputStream
        // Reset first, so the returned array holds only this message and not earlier ones.
        bytes.reset()
        try {
            // The two strings are each followed by a zero byte. DataOutputStream.writeBytes keeps
            // only the low byte of each char, and a null b is written as an empty string.
            output.writeBytes(eventMessage.a)
            output.writeByte(0)
            val value = eventMessage.b
            output.writeBytes(value ?: "")
            output.writeByte(0)
            // Two longs are written big-endian, followed by the raw e bytes without a length
            // prefix.
            output.writeLong(eventMessage.c)
            output.writeLong(eventMessage.d)
            output.write(eventMessage.e)
            output.flush()
            return bytes.toByteArray()
        } catch (e: IOException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Walks children from fromIndex toward toIndex, not including toIndex, testing each child's
     * span against the parent span with the k0_2 flag checks.
     */
    fun findViewInBounds(fromIndex: Int, toIndex: Int, preferredFlags: Int, acceptableFlags: Int): View? {
        val boundFlags = holder as k0_2
        val callback = target as l0_2
        val parentStart = callback.t()
        val parentEnd = callback.D()
        // Direction follows the arguments: 0 to 3 visits 0, 1 and 2, while 3 to 0 visits 3, 2 and
        // 1. Equal indices visit nothing and return null.
        val step = if (toIndex > fromIndex) 1 else -1
        var acceptable: View? = null
        var index = fromIndex
        while (index != toIndex) {
            val child = callback.R(index)
            val childStart = callback.l(child)
            val childEnd = callback.V(child)
            boundFlags.b = parentStart
            boundFlags.c = parentEnd
            boundFlags.d = childStart
            boundFlags.e = childEnd
            // The first child that matches preferredFlags ends the search at once; a zero flag
            // value skips this test.
            if (preferredFlags != 0) {
                boundFlags.a = preferredFlags
                if (boundFlags.a()) {
                    return child
                }
            }
            // Acceptable matches overwrite each other, so the last acceptable child seen is
            // returned when no preferred child matched.
            if (acceptableFlags != 0) {
                boundFlags.a = acceptableFlags
                if (boundFlags.a()) {
                    acceptable = child
                }
            }
            index += step
        }
        return acceptable
    }

    /**
     * Resolves the name as in getSupportedFormats and returns true only when the reported lens
     * value is exactly 1. A null value, an unknown name or a missing camera gives false.
     */
    override fun isBackFacing(deviceName: String): Boolean {
        val index = U9.w_2.i0(deviceName)
        if (index != null) {
            val provider = (holder as w9.o_2<*>).value as S.f_2
            val cameraInfo = x9.l.L0(index, provider.f()) as B_2?
            if (cameraInfo != null) {
                val lensFacing = cameraInfo.k().b()
                if (lensFacing != null && lensFacing == 1) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Same lookup, but true only when the lens value is exactly 0.
     */
    override fun isFrontFacing(deviceName: String): Boolean {
        val index = U9.w_2.i0(deviceName)
        if (index != null) {
            val provider = (holder as w9.o_2<*>).value as S.f_2
            val cameraInfo = x9.l.L0(index, provider.f()) as B_2?
            if (cameraInfo != null) {
                val lensFacing = cameraInfo.k().b()
                if (lensFacing != null && lensFacing == 0) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Intentionally takes no action.
     */
    override fun j(list: ArrayList<*>) {}

    /**
     * Reads the value of the w9.g_2 stored in holder, and that object produces the manager.
     */
    fun getInputMethodManager(): InputMethodManager {
        return (holder as w9.g_2<*>).value as InputMethodManager
    }

    /**
     * Converts a response body into an object with the adapter in holder. The body is closed in
     * finally, even when parsing throws.
     */
    override fun l(value: Any?): Any? {
        val body = value as S_2
        val gson = target as c7.k
        // The reader is created once and cached on the body in a_3, so later calls reuse it rather
        // than opening the source again.
        var reader = body.a_3
        if (reader == null) {
            reader = ta.Q_2(body.s0(), F7.a_2.g(body.k()))
            body.a_3 = reader
        }
        val jsonReader = j7.a_2(reader)
        jsonReader.b = gson.h
        try {
            val result = (holder as c7.s_2<*>).a(jsonReader)
            // After parsing, any peek result other than 10 means content was left over, and that
            // is reported as an incompletely consumed document.
            if (jsonReader.I0() != 10) {
                throw c7.n_2("JSON document was not fully consumed.")
            }
            return result
        } finally {
            body.close()
        }
    }

    /**
     * Records the bucket's name in first-use order and returns its live list, creating an empty
     * one if needed. Callers add entries directly to that list.
     */
    @Synchronized
    fun getEntries(bucket: String): MutableList<Any?> {
        val buckets = target as ArrayList<String>
        if (!buckets.contains(bucket)) {
            buckets.add(bucket)
        }
        val entries = holder as HashMap<String, MutableList<Any?>>
        var list = entries[bucket]
        if (list == null) {
            list = ArrayList()
            entries[bucket] = list
        }
        return list
    }

    override fun n(event: M8.c_2) {}

    /**
     * Kind 2 does nothing. Other kinds fill one audio buffer from the source, or cancel the buffer
     * with a() when the source is stopped or stale.
     */
    override fun o(result: Any?) {
        when (kind) {
            2 -> {}
            else -> {
                val buffer = result as C_2
                val source = holder as W.c_2
                val started = source.i
                val silentStream = source.e
                var stream: W.f_2 = silentStream
                val audioStream = source.d
                // Works only while the source is started and its current l_2 is still target.
                // Otherwise the buffer is cancelled at the end.
                if (started && source.l_2 === target as a0.x_2?) {
                    val silenced = source.o
                    if (silenced) {
                        com.bumptech.glide.d_2.q(null, source.p > 0L)
                        // While silenced, the real stream is retried only after f nanoseconds have
                        // passed since p. A failed retry sets p to now, so the next attempt waits
                        // the full interval again.
                        if (System.nanoTime() - source.p >= source.f) {
                            com.bumptech.glide.d_2.q(null, source.o)
                            try {
                                audioStream.c()
                                b.a_2.v("AudioSource")
                                silentStream.a()
                                (silentStream.d as AtomicBoolean).set(false)
                                source.o = false
                            } catch (e: W.e_2) {
                                b.a_2.W("AudioSource")
                                source.p = System.nanoTime()
                            }
                        }
                    }
                    // Reads from the real stream unless the source is still silenced, and from the
                    // silent stream in that case.
                    if (!source.o) {
                        stream = audioStream
                    }
                    // This check runs before the read, and the same check runs again before
                    // submitting, so a buffer cancelled in the meantime is never filled or
                    // submitted.
                    if (buffer.f.get()) {
                        throw IllegalStateException("The buffer is submitted or canceled.")
                    }
                    val byteBuffer: ByteBuffer = buffer.c
                    val packetInfo = stream.read(byteBuffer)
                    val sizeInBytes = packetInfo.a
                    val timestampNs = packetInfo.b
                    if (sizeInBytes > 0) {
                        // When r is set, the packet bytes are overwritten from source.s. Here s is
                        // only ever given a fresh zero-filled array, made whenever it is missing
                        // or shorter than the packet.
                        if (source.r) {
                            val zeroBytes = source.s
                            if (zeroBytes == null || zeroBytes.size < sizeInBytes) {
                                source.s = ByteArray(sizeInBytes)
                            }
                            // put moves the position forward. Setting the limit there and
                            // restoring the old position keeps the packet readable from its start.
                            val position = byteBuffer.position()
                            byteBuffer.put(source.s, 0, sizeInBytes)
                            (byteBuffer as Buffer).limit(byteBuffer.position()).position(position)
                        }
                        val executor: Executor? = source.j
                        // The level is updated only when an executor is set and the timestamp has
                        // moved at least 200 beyond the last update in source.u, which limits how
                        // often it is computed.
                        if (executor != null && timestampNs - source.u >= 200L) {
                            source.u = timestampNs
                            val callback = source.k
                            // For v equal to 2, samples are read as shorts, and the largest
                            // absolute value divided by 32767 gives the level. A full-scale sample
                            // of 32767 gives 1.0.
                            if (source.v == 2) {
                                val shortBuffer: ShortBuffer = byteBuffer.asShortBuffer()
                                var maxAmplitude = 0.0
                                while (shortBuffer.hasRemaining()) {
                                    maxAmplitude = Math.max(maxAmplitude, Math.abs(shortBuffer.get().toInt()).toDouble())
                                }
                                source.t = maxAmplitude / 32767.0
                                if (callback != null) {
                                    executor.execute(E_2(source, 6, callback))
                                }
                            }
                        }
                        (byteBuffer as Buffer).limit(byteBuffer.position() + sizeInBytes)
                        // The limit was just set to position plus sizeInBytes so the buffer
                        // exposes exactly this packet. The timestamp then goes from nanoseconds to
                        // microseconds, so 2,500,000 ns becomes 2500 µs.
                        val timestampUs = TimeUnit.NANOSECONDS.toMicros(timestampNs)
                        if (buffer.f.get()) {
                            throw IllegalStateException("The buffer is submitted or canceled.")
                        }
                        // A negative timestamp is passed to d_2.m as a false condition before
                        // buffer.b() submits the buffer.
                        com.bumptech.glide.d_2.m(timestampUs >= 0L)
                        buffer.g = timestampUs
                        buffer.b()
                    } else {
                        // An empty read cancels the buffer instead of submitting it.
                        b.a_2.V("AudioSource")
                        buffer.a()
                    }
                    // source.c() runs after every buffer handled while started, whether it was
                    // submitted or cancelled.
                    source.c()
                } else {
                    buffer.a()
                }
            }
        }
    }

    /**
     * Never calls the callback directly. The failure is posted to the executor in holder, with the
     * argument 10 where onResponse passes 9.
     */
    override fun onFailure(call: Qa.c_2<Any?>, t: Throwable) {
        val executor = (holder as Qa.m_2).a
        val callback = target as Qa.f_2<*>
        executor.execute(E.k0_2(this, callback, t, 10))
    }

    /**
     * Posts the response to the same executor.
     */
    override fun onResponse(call: Qa.c_2<Any?>, response: P_2<Any?>) {
        val executor = (holder as Qa.m_2).a
        val callback = target as Qa.f_2<*>
        executor.execute(E.k0_2(this, callback, response, 9))
    }

    /**
     * Hands the peer event to D_2.B on the connection's scope.
     */
    override fun onPeerEvent(peerEvent: q8.j_2) {
        val connection = target as c4_2
        val scope = connection.a
        D_2.B(scope, ea.d_2.b, null, p7.a_2(connection, peerEvent, null, 1), 2)
    }

    override fun onSessionState(status: q8.i_2) {}

    override fun onReady(description: Q7.o_2) {}

    override fun s(quality: Int): a0_2? {
        return findProfiles(quality)
    }

    override fun onSubscription(subscription: q8.y_2) {
        val connection = target as c4_2
        val scope = connection.a
        D_2.B(scope, ea.d_2.b, null, b.c_2(connection, subscription, null, 1), 2)
    }

    override fun onRemoteStatus(remoteStatus: H_2) {}

    override fun onServerMessage(serverMessage: q8.B_2) {}

    /**
     * Unlike the other forwarders, this one passes connection.l instead of ea.d_2.b.
     */
    override fun onPeerMessage(peerMessage: q8.h_2) {
        val connection = target as c4_2
        D_2.B(connection.a, connection.l, null, p7.a_2(connection, peerMessage, null, 9), 2)
    }

    /**
     * Overrides built by the camera constructor win whenever the quality key is present, even if
     * the stored value is null. Otherwise the provider in target answers.
     */
    fun findProfiles(quality: Int): a0_2? {
        val overrides = holder as HashMap<Int, a0_2>?
        if (overrides != null && overrides.containsKey(quality)) {
            return overrides[quality]
        }
        return (target as Z_2).s(quality)
    }

    /**
     * Checks buckets in registration order and collects each registered resource class whose entry
     * data class is a supertype of dataClass and which is itself a subtype of resourceClass.
     * Duplicates are skipped, so each class appears once, in first-found order.
     */
    @Synchronized
    fun getResourceClasses(dataClass: Class<*>, resourceClass: Class<*>): ArrayList<Class<*>> {
        val result = ArrayList<Class<*>>()
        val buckets = target as ArrayList<String>
        val size = buckets.size
        var i = 0
        while (i < size) {
            val bucket = buckets[i]
            i++
            val entries = (holder as HashMap<String, List<e5.d_2>>)[bucket] ?: continue
            // Buckets named but not yet given a list are skipped with continue.
            for (entry in entries) {
                if (entry.a.isAssignableFrom(dataClass) && resourceClass.isAssignableFrom(entry.b) && !result.contains(entry.b)) {
                    result.add(entry.b)
                }
            }
        }
        return result
    }

    /**
     * Checks a single view against the parent span with the fixed flag value 24579, rather than
     * with caller-supplied flags.
     */
    fun isViewFullyInBounds(view: View): Boolean {
        val boundFlags = holder as k0_2
        val callback = target as l0_2
        val parentStart = callback.t()
        val parentEnd = callback.D()
        val childStart = callback.l(view)
        val childEnd = callback.V(view)
        boundFlags.b = parentStart
        boundFlags.c = parentEnd
        boundFlags.d = childStart
        boundFlags.e = childEnd
        boundFlags.a = 24579
        return boundFlags.a()
    }

    /**
     * Same as the first constructor, but it takes no flag argument.
     */
    constructor(target: Any?, kind: Int, holder: Any?) {
        this.kind = kind
        this.target = target
        this.holder = holder
    }

    /**
     * The holder is built by a.a_2.F from an i3.d_2 that receives this instance.
     */
    constructor(context: Context) {
        this.kind = 22
        this.target = context
        this.holder = a.a_2.F(i3.d_2(10, this))
    }

    /**
     * Keeps the view in holder and a fresh Rect in target.
     */
    constructor(view: androidx.leanback.widget.V_2) {
        this.kind = 13
        this.holder = view
        this.target = Rect()
    }

    /**
     * Kind 15 prepares the ordered bucket list and map for getEntries and getResourceClasses. Kind
     * 23 creates two lists, kind 7 leaves both fields null, and every other kind gets the stream
     * pair used by encode.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            7 -> {}
            15 -> {
                target = ArrayList<Any?>()
                holder = HashMap<Any?, Any?>()
            }
            23 -> {
                target = ArrayList<Any?>()
                holder = ArrayList<Any?>()
            }
            else -> {
                // DataOutputStream writes through to this 512-byte initial buffer, which is why
                // encode resets target and then reads it back.
                val stream = ByteArrayOutputStream(512)
                target = stream
                holder = DataOutputStream(stream)
            }
        }
    }

    /**
     * The output array is created at the same length as the format list, so createTracks can fill
     * slot i for format i.
     */
    constructor(formats: List<*>) {
        this.kind = 4
        this.target = formats
        this.holder = arrayOfNulls<x5.v_2>(formats.size)
    }

    /**
     * Holds the session and the compat object whose a field both capture calls use.
     */
    constructor(session: CameraCaptureSession, compat: w.h_2) {
        this.kind = 25
        this.target = session
        this.holder = compat
    }

    /**
     * Builds quality overrides that findProfiles checks before the provider. holder stays null
     * unless the quirk is present.
     */
    constructor(cameraInfo: B_2, provider: Z_2, quirks: E.B0_2) {
        this.kind = 14
        this.target = provider
        // With no ExtraSupportedQualityQuirk, holder stays null and every lookup goes to the
        // provider. The quirk list is expected to hold exactly one entry.
        val quirkList = quirks.j(ExtraSupportedQualityQuirk::class.java)
        if (!quirkList.isEmpty()) {
            val single = quirkList.size == 1
            var encoderInfo: a0.F_2? = null
            var overrides: Map<Any?, Any?>? = null
            com.bumptech.glide.d_2.q(null, single)
            // Only one brand and model pair gets real overrides. Any other device gets an empty
            // map, so lookups still fall through.
            if ("motorola".equals(Build.BRAND, ignoreCase = true) && "moto c".equals(Build.MODEL, ignoreCase = true)) {
                // The override applies only when camera id "1" lacks quality 4 and quality 1 has
                // at least one video profile. Otherwise overrides stays null and holder is not
                // set.
                if ("1" == cameraInfo.d() && !provider.f(4)) {
                    val profiles = provider.s(1)
                    val videoProfile: E.f_2?
                    if (profiles != null && !profiles.d().isEmpty()) {
                        videoProfile = profiles.d()[0] as E.f_2
                    } else {
                        videoProfile = null
                    }
                    if (videoProfile != null) {
                        val mediaSpec = Z.b_2.d(videoProfile)
                        try {
                            encoderInfo = c0.b_2.a(G_2.Q(mediaSpec), null)
                        } catch (e: a0.D_2) {
                            b.a_2.W("VideoEncoderInfoImpl")
                        }
                        // If the encoder lookup fails, encoderInfo stays null and T.k.f becomes
                        // the bitrate range.
                        val bitrateRange = if (encoderInfo != null) encoderInfo.e() else T.k.f
                        val targetSize = M.b_2.d
                        val codec = videoProfile.c
                        val bitDepth = videoProfile.h
                        val frameRate = videoProfile.d
                        // Recomputes the bitrate for the target size and builds a copy of the
                        // first profile at that size. Every other field is kept.
                        val bitrate = Z.b_2.c(codec, bitDepth, bitDepth, frameRate, frameRate, targetSize.width, videoProfile.e,
                                targetSize.height, videoProfile.f, bitrateRange)
                        val resizedProfile = E.f_2(videoProfile.a, videoProfile.b, bitrate, videoProfile.d, targetSize.width,
                                targetSize.height, videoProfile.g, videoProfile.h, videoProfile.i, videoProfile.j)
                        // profiles is non-null here, because videoProfile can only be set when
                        // profiles is non-null.
                        val resizedProfiles = E.e_2.e(profiles!!.a(), profiles.b(), profiles.c(), Collections.singletonList(resizedProfile))
                        val newOverrides = HashMap<Any?, Any?>()
                        overrides = newOverrides
                        newOverrides[4] = resizedProfiles
                        val profileSize = Size(videoProfile.e, videoProfile.f)
                        // Quality 4 always gets the resized profile. Quality 1 is replaced too
                        // when the target area is larger; for example, 1280x720 (921,600) beats
                        // 640x480 (307,200).
                        if (targetSize.height * targetSize.width > profileSize.height * profileSize.width) {
                            newOverrides[1] = resizedProfiles
                        }
                    }
                }
            } else {
                overrides = Collections.emptyMap()
            }
            // Copies into a new HashMap, so the holder is a separate map from the local one or the
            // empty map.
            if (overrides != null) {
                this.holder = HashMap(overrides)
            }
        }
    }

    /**
     * Keeps the view in target, with a holder made by a.a_2.E from w9.h_2.NONE and an A0.A_2 bound
     * to this instance.
     */
    constructor(view: View) {
        this.kind = 0
        this.target = view
        this.holder = a.a_2.E(w9.h_2.NONE, A0.A_2(6, this))
    }

    /**
     * Builds one m0_2 per camera id and maps each id to it. Every m0_2 shares one characteristics
     * cache, created with argument 3.
     */
    @Throws(C.s_2::class)
    constructor(context: Context, cameraManager: Any?, cameraIds: LinkedHashSet<String>) {
        this.kind = 24
        val characteristicsCache = t7.a_2(3)
        this.target = HashMap<String, m0_2>()
        this.holder = characteristicsCache
        // Uses the caller's manager when it is already a w.q_2, and creates one from the context
        // otherwise.
        val manager = if (cameraManager is w.q_2) cameraManager else w.q_2.a(context, G.p_2.S())
        for (cameraId in cameraIds) {
            (target as HashMap<String, m0_2>)[cameraId] = m0_2(context, cameraId, manager, holder as t7.a_2)
        }
    }

    /**
     * The fresh plain object in holder serves only as the lock for the token methods.
     */
    constructor(tokens: J3.j_2) {
        this.kind = 5
        this.target = tokens
        this.holder = Any()
    }

    /**
     * Stores the application context instead of the given context, so the instance does not keep
     * the caller's own context.
     */
    constructor(context: Context, config: C8.c_2) {
        this.kind = 19
        this.target = context.applicationContext
        this.holder = config
    }

    /**
     * Starts the reusable bound checker with no flags set; each search writes the bounds and flags
     * before checking.
     */
    constructor(callback: l0_2) {
        this.kind = 16
        this.target = callback
        val boundFlags = k0_2()
        boundFlags.a = 0
        this.holder = boundFlags
    }

    /**
     * Starts an empty outer cache for a; the factory fills it lazily.
     */
    constructor(factory: L9.g_2<Any?, Any?, Any?>) {
        this.kind = 21
        this.target = factory
        this.holder = ConcurrentHashMap<Any, Any>()
    }

    /**
     * Builds a kind 3 instance from the given strings and their escaped, quoted byte forms.
     */
    companion object {
        @JvmStatic
        fun fromStrings(vararg strings: String): MultiHandler {
            try {
                // One byte string is produced per input, in the same order, from a single buffer
                // reused for every string.
                val byteStrings = arrayOfNulls<Ia.k>(strings.size)
                val buffer = Ia.h_2()
                for (i in strings.indices) {
                    val s = strings[i]
                    val replacements = E4.a_2.e
                    // Writes 34, the ASCII double quote, before and after each string's escaped
                    // content.
                    buffer.J0(34)
                    val length = s.length
                    var last = 0
                    for (j in 0 until length) {
                        val ch = s[j]
                        val replacement = when {
                            ch < '\u0080' -> replacements[ch.code] ?: continue
                            ch == '\u2028' -> "\\u2028"
                            ch == '\u2029' -> "\\u2029"
                            else -> continue
                        }
                        if (last < j) {
                            buffer.O0(last, j, s)
                        }
                        buffer.P0(replacement)
                        last = j + 1
                    }
                    if (last < length) {
                        buffer.O0(last, length, s)
                    }
                    buffer.J0(34)
                    // One byte is read from the buffer before p(buffer.b) takes the stored value
                    // for this string.
                    buffer.readByte()
                    byteStrings[i] = buffer.p(buffer.b)
                }
                // A copy of the input array goes in target, so later changes to the caller's array
                // are not seen.
                return MultiHandler(strings.clone(), 3, b.a_2.G(byteStrings))
            } catch (e: IOException) {
                // An IOException from the in-memory buffer is not expected, so it becomes an
                // AssertionError.
                throw AssertionError(e)
            }
        }
    }
}
