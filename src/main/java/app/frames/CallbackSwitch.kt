/*
 * Bundles many small single-argument actions into one callable type: each instance holds a
 * receiver, an action number and one captured value, and invoke picks the action by that number
 * and applies it to its argument. Every branch casts receiver, captured and the argument to the
 * types that branch needs, so a mismatched combination fails with ClassCastException at invoke
 * time, not at construction. Instances hold no state of their own beyond these three constructor
 * values, so one instance can be invoked repeatedly with the same result for the same input.
 */
package app.frames

import app.camera.pipeline.IndexedDisposable
import app.camera.pipeline.PairedDisposable
import app.tasks.ApiHelpers
import app.meetings.MeetingsClient
import app.meetings.MapAnySerializer
import app.meetings.MeetingSessionInfo
import app.meetings.MeetingsRepositoryFlows
import app.media2.CollectionUtils
import app.imaging.ImageFormat
import app.compression.Compression
import app.permissions.PermissionEntry
import app.permissions.PermissionRequester
import app.permissions.PermissionStatus
import ui.dispatch.ActionRunnable
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.util.Log
import androidx.compose.runtime.DisposableEffectScope
import com.belrobex.tv.data.datasource.local.dao.CallsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.ContactsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.MeetingLogsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.MeetingParticipantsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.MeetingsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.RecordingsDao_Impl
import com.belrobex.tv.data.datasource.local.dao.ScheduledMeetingsDao_Impl
import com.belrobex.tv.data.datasource.local.entity.ContactsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.direct_calls.ui.compose.component.VideoRendererKt
import com.belrobex.tv.direct_calls.ui.compose.navigation.DirectCallNavigationKt
import com.belrobex.tv.direct_calls.ui.viewmodel.DirectCallsViewModel
import com.belrobex.tv.domain.entity.Recordings
import com.belrobex.tv.ui.compose.MainNavigationDrawerKt
import com.belrobex.tv.ui.compose.component.BelrobexButtonsKt
import com.belrobex.tv.ui.compose.component.CoilImageKt
import com.belrobex.tv.ui.compose.component.LogsPageKt
import com.belrobex.tv.ui.compose.navigation.LoginUINavigationKt
import com.belrobex.tv.ui.compose.screens.RecordingScreenKt
import com.belrobex.tv.ui.viewmodel.LoggerViewModel
import com.belrobex.tv.ui.viewmodel.LoginUiViewModel
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink
import io.ktor.utils.io.L
import io.ktor.utils.io.P_2
import io.ktor.utils.io.m_2
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch

// Single-argument callback; [arity] selects which captured action runs on invoke.
class CallbackSwitch(val receiver: Any?, val arity: Int, val captured: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        val ac = arity
        // The branch value is what invoke returns: side-effect branches return Unit, while
        // forwarding branches return whatever the called helper returns. Any arity outside 0 to
        // 25, including negatives, falls to the final branch.
        return when (ac) {
        0 -> {
            val c: FrameHandler = receiver as FrameHandler
            // Cancels the captured runnable if it is still queued on the frame handler; nothing
            // happens if it already ran or was never posted.
            c.handler.removeCallbacks(captured as ActionRunnable)
            Unit
        }

        1 -> {
            val c: (Bitmap) -> Unit = receiver as (Bitmap) -> Unit
            val bitmap: File? = captured as File?
            val container: Bitmap = p1 as Bitmap
            // The callback gets the bitmap before any file work, so it runs even when saving later
            // fails or no file was captured.
            c.invoke(container)
            // A null captured file means the bitmap is only handed to the callback and never
            // written.
            if (bitmap != null) {
                val quality: ImageFormat = ImageFormat.JPEG
                // This value is only used in the error log text below and does not change how the
                // image is encoded.
                val compression: Compression = Compression(4)
                // Any exception from encoding or writing, including an unwritable path, is caught
                // into a Result instead of escaping invoke.
                val safeLabel: Result<Unit> = try {
                        val bos: ByteArrayOutputStream = ByteArrayOutputStream()
                        val input: Bitmap.CompressFormat
                        when (quality) {
                            ImageFormat.AUTO -> {
                    // Extension matching ignores case, so "shot.PNG" gives PNG, "a.webp" gives
                    // WEBP, and "a.jpeg" or a file with no extension falls back to JPEG.
                    val fileExtension: String? = CollectionUtils.extension(bitmap)
                    input = if (fileExtension?.equals("png", true) == true) {
                        Bitmap.CompressFormat.PNG
                    } else {
                        val fileExtension2: String? = CollectionUtils.extension(bitmap)
                        if (fileExtension2?.equals("webp", true) == true) {
                            Bitmap.CompressFormat.WEBP
                        } else {
                            Bitmap.CompressFormat.JPEG
                        }
                    }
                            }

                            ImageFormat.JPEG -> input = Bitmap.CompressFormat.JPEG
                            ImageFormat.PNG -> input = Bitmap.CompressFormat.PNG
                            ImageFormat.WEBP -> input = Bitmap.CompressFormat.WEBP
                        }
                        // The quality is fixed at 80; PNG encoding ignores it because it is
                        // lossless.
                        container.compress(input, 80, bos)
                        val byteArray: ByteArray = bos.toByteArray()
                        // The whole image is encoded in memory first, then written in one call,
                        // and use closes the stream even if write or flush throws.
                        val container0: FileOutputStream = FileOutputStream(bitmap)
                        container0.use {
                            container0.write(byteArray)
                            container0.flush()
                        }
                        Result.success(Unit)
                    } catch (th: Throwable) {
                        Result.failure(th)
                    }
                val error: Throwable? = safeLabel.exceptionOrNull()
                if (error != null) {
                    // Failures are only logged, with the file path and full stack trace; invoke
                    // still returns Unit normally.
                    ApiHelpers.logError(container, "Error saving bitmap | file_path: " + bitmap.absolutePath + ", compression: " + compression + " | exception: " + Log.getStackTraceString(error))
                }
            }
            Unit
        }

        2 -> {
            // Branches 2 to 9 forward the captured list or entity and the argument to a DAO insert
            // helper and return that helper's result unchanged.
            CallsDao_Impl.insertCallsBody(receiver as CallsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        3 -> {
            ContactsDao_Impl.runInsertContact(receiver as ContactsDao_Impl, captured as ContactsEntity?, p1 as o3.a_2)
        }

        4 -> {
            ContactsDao_Impl.runInsertContacts(receiver as ContactsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        5 -> {
            MeetingLogsDao_Impl.runInsertMeetingLogs(receiver as MeetingLogsDao_Impl, captured as MeetingLogsEntity?, p1 as o3.a_2)
        }

        6 -> {
            MeetingParticipantsDao_Impl.insertParticipantsInTransaction(receiver as MeetingParticipantsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        7 -> {
            MeetingsDao_Impl.insertOngoingCallsTransaction(receiver as MeetingsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        8 -> {
            RecordingsDao_Impl.insertRecordingsTransaction(receiver as RecordingsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        9 -> {
            ScheduledMeetingsDao_Impl.insertScheduledMeetingsTransaction(receiver as ScheduledMeetingsDao_Impl, captured as List<*>, p1 as o3.a_2)
        }

        10 -> {
            // Branches 10 to 17 forward receiver, captured value and argument to UI helpers,
            // returning their results.
            VideoRendererKt.attachSinkEffect(receiver as Video, captured as ProxyVideoSink, p1 as DisposableEffectScope)
        }

        11 -> {
            DirectCallNavigationKt.DirectCallNavGraph(receiver as DirectCallsViewModel, captured as Z2.F_2, p1 as Z2.D_2)
        }

        12 -> {
            MainNavigationDrawerKt.selectedFocusRequester(receiver as D9.a_2, captured as N0.Z_2, p1 as e1.d_2)
        }

        13 -> {
            BelrobexButtonsKt.updateJoinLeaveSelection(receiver as N0.a0_2, captured as Function1<*, *>, p1 as e1.w_2)
        }

        14 -> {
            CoilImageKt.updateLoadedState(receiver as kotlin.jvm.internal.x_2, captured as N0.a0_2, p1 as b4.g_2)
        }

        15 -> {
            LogsPageKt.logsListContent(receiver as List<*>, captured as LoggerViewModel, p1 as v0.s_2)
        }

        16 -> {
            LoginUINavigationKt.buildNavGraph(receiver as Z2.F_2, captured as LoginUiViewModel, p1 as Z2.D_2)
        }

        17 -> {
            RecordingScreenKt.launchRecordingPlayer(receiver as Context, captured as Activity, p1 as Recordings)
        }

        18 -> {
            val a: d9.E_2 = receiver as d9.E_2
            val t: L = captured as L
            // Starts the coroutine on the receiver's scope under a fixed name and returns at once
            // without waiting for it to finish.
            a.launch(CoroutineName("cio-tls-closer"), block = d9.y_2(a, t, null))
            Unit
        }

        19 -> {
            val a: io.ktor.client.engine.cio.o_2 = receiver as io.ktor.client.engine.cio.o_2
            val dt: io.ktor.network.sockets.j_2 = captured as io.ktor.network.sockets.j_2
            val request: d9.H_2 = p1 as d9.H_2
            val a0 = a.d
            val url: d9.H_2 = a0.b
            // The argument is filled from the configured value: its list gains every element of
            // the configured list, appended to any it already holds, and the two following fields
            // are copied over.
            request.a.addAll(url.a)
            request.b = url.b
            request.c = url.c
            // Falls back to the socket's host name when no server name is configured
            val requestAddress = url.c ?: dt.a.hostName
            request.c = requestAddress
            Unit
        }

        20 -> {
            val o: L = receiver as L
            val br: m_2 = captured as m_2
            val fq: Throwable? = p1 as Throwable?
            if (fq != null) {
                P_2.e(o, fq)
                P_2.e(br, fq)
            }

            Unit
        }

        21 -> {
            val from: m_2 = receiver as m_2
            val to: m_2 = captured as m_2
            val params: Throwable? = p1 as Throwable?
            if (params != null) {
                from.a(params)
                to.a(params)
            }

            Unit
        }

        22 -> {
            val bundle: PermissionRequester = receiver as PermissionRequester
            val formattedValue: (Map<String, Boolean>) -> Any? = captured as (Map<String, Boolean>) -> Any?
            val map: Map<String, Boolean> = p1 as Map<String, Boolean>
            // Only keys that match a known entry's permission are used; unmatched keys are
            // skipped, and when several entries share a permission only the first is refreshed.
            for (key in map.keys) {
                val newState: PermissionEntry? = bundle.entries.firstOrNull { s -> s.permission == key }
                if (newState != null) {
                    val savedStateKey: Boolean? = map[key]
                    if (savedStateKey != null) {
                        // The new status comes from asking the entry again, not from the boolean
                        // in the map; the boolean only has to be non-null for the refresh to
                        // happen.
                        val data: PermissionStatus = newState.currentStatus()
                        newState.statusState.value = data
                    }
                }
            }

            // The caller's callback always gets the full result map, after all statuses are
            // refreshed, even when no key matched.
            formattedValue.invoke(map)
            Unit
        }

        23 -> {
            val requester: PermissionRequester = receiver as PermissionRequester
            // Stores the launcher on the requester and returns a disposable built around that
            // requester.
            requester.launcher = captured as e.h_2
            IndexedDisposable(8, requester)
        }

        24 -> {
            val entry: PermissionEntry = receiver as PermissionEntry
            // Same as the branch above, but for a single entry.
            entry.launcher = captured as e.h_2
            IndexedDisposable(9, entry)
        }

        25 -> {
            val lifecycle: androidx.lifecycle.p_2 = receiver as androidx.lifecycle.p_2
            val observer: androidx.lifecycle.x_2 = captured as androidx.lifecycle.x_2
            // The observer is registered before the disposable is built, so it is already attached
            // when this invoke returns the disposable that holds both.
            lifecycle.a(observer)
            PairedDisposable(lifecycle, 8, observer)
        }

        else -> {
            val s: MeetingsClient = receiver as MeetingsClient
            val meetingSessionInfo: MeetingSessionInfo = captured as MeetingSessionInfo
            val map: Map<String, Any?> = p1 as Map<String, Any?>
            // If there is no meeting info or no dispatcher, the safe call skips the whole invoke,
            // so its arguments, including the forced confId, are never evaluated.
            val wmsConfig = s.meetingInfo?.wmsMessageDispatcher
            // When the dispatcher exists, a null confId throws NullPointerException before
            // anything is sent; the stats map is transformed and then encoded with the map
            // serializer as the message body.
            wmsConfig?.invoke(meetingSessionInfo.user.sessionId, "rtcpclientstats", mapOf("rtcp_rkey" to meetingSessionInfo.confId!!), MeetingsRepositoryFlows.format.encode(MapAnySerializer(), x9.x_2.g0(map)))
            Unit
        }
        }
    }
}
