package app.ui.dispatch

import android.content.Context
import app.meetings.RtcpMeetingsClient
import com.belrobex.tv.direct_calls.ui.compose.component.createRendererView
import com.belrobex.tv.meetings.ui.compose.navigation.addConsentScreenRoute
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.meetings.video_renderer.createVideoTextureView
import com.belrobex.tv.recordingplayer.presentation.ui.components.onSettingsFocusChanged
import com.belrobex.tv.ui.compose.setupFocusProperties
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import app.meeting.model.RTCPMeetingsMember
import org.webrtc.RendererCommon
import video.MeetingVideoSource
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.channels.WritableByteChannel
import java.util.Locale

/**
 * Single-argument counterpart. kind picks the body, and first, second and third are captured
 * values each body casts for itself.
 */
class DispatchingFunction1(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Always produces kind 1. tolerancePercent is dropped and predicate becomes third.
     */
    constructor(annotation: CoroutineContext, toleranceDelta: S8.d_2, tolerancePercent: Z8.e_2, predicate: n9.d_2) : this(
        annotation,
        toleranceDelta,
        predicate,
        1,
    )

    override fun invoke(argument: Any?): Any? =
        when (kind) {
            0 -> addConsentScreenRoute(first as Z2.F_2, second as ConsentScreenViewModel, third as MeetingUiViewModel, argument as Z2.D_2)

            1 -> {
                val callContext = first as CoroutineContext

                val config = second as S8.d_2

                val requestTime = third as n9.d_2

                val current = argument as HttpURLConnection

                // Read response code
                val httpStatusCode = current.responseCode

                // Resolve response status
                val responseMessage = current.responseMessage
                // A non-null reason phrase from the server wins. Otherwise a known status is
                // looked up by code, and an unknown code gets "Unknown Status Code", e.g. 599 with
                // no phrase.
                val httpReasonCode =
                    if (responseMessage != null) {
                        W8.w_2(httpStatusCode, responseMessage)
                    } else {
                        W8.w_2.w[httpStatusCode] as W8.w_2? ?: W8.w_2(httpStatusCode, "Unknown Status Code")
                    }

                // Read response body
                val httpResponseBody =
                    if (!listOf(W8.w_2.r.a, W8.w_2.j.a).contains(httpStatusCode)) {
                        // Reached only for status codes other than the two listed. Those two skip
                        // the body and use the same value as a missing stream.
                        var inputStream: BufferedInputStream? = null
                        // HttpURLConnection.getInputStream throws IOException for error statuses,
                        // so the error stream is read instead. Either stream may be null, and both
                        // are wrapped with an 8192-byte buffer unless already buffered.
                        try {
                            inputStream = current
                                .inputStream
                                ?.let { if (it is BufferedInputStream) it else BufferedInputStream(it, 8192) }
                        } catch (e: IOException) {
                            inputStream = current
                                .errorStream
                                ?.let { if (it is BufferedInputStream) it else BufferedInputStream(it, 8192) }
                        }

                        // No stream at all gives the same body value as a skipped status.
                        if (inputStream != null) {
                            t9.d_2(ia.b_2(inputStream), callContext)
                        } else {
                            io.ktor.utils.io.s_2.b
                        }
                    } else {
                        io.ktor.utils.io.s_2.b
                    }

                // Read response headers
                val allHeaders = current.headerFields

                // Names are lowercased with the default locale. The status-line entry has a null
                // key, which becomes "" and is dropped by the blank filter. "Content-Type" becomes
                // "content-type", and names differing only in case collapse to the last one seen.
                val headers =
                    W8.o_2(
                        allHeaders
                            .entries
                            .associate { (name, value) -> (name ?: "").lowercase(Locale.getDefault()) to value }
                            .filterKeys { !it.isBlank() },
                    )

                if (config.f.e(S8.e_2.a) != null) {
                    throw ClassCastException()
                }

                S8.g_2(httpReasonCode, requestTime, headers, W8.v_2.e, httpResponseBody, callContext)
            }

            2 -> {
                val fontWeight = first as N0.a0_2<*>

                val blurRadiusX = second as N0.Y0_2<*>

                val blurRadiusY = third as N0.Y0_2<*>

                val layer = argument as g1.L

                // Each state value must be a Number and is narrowed to Float.
                layer.h((blurRadiusX.value as Number).toFloat())
                layer.i((blurRadiusX.value as Number).toFloat())
                layer.a((blurRadiusY.value as Number).toFloat())
                layer.q((fontWeight.value as g1.T_2).a)

                Unit
            }

            3 -> {
                val rtpRtxSsrcId = first as l1.b_2?

                val ulpfecSsrcId = second as l1.b_2?

                val codecIdWithPreTransportCcCycle = third as l1.b_2?

                val codecId = argument as b4.h_2

                // A captured id replaces the one in codecId only when it is non-null, otherwise
                // codecId is returned unchanged. For b4.e_2 the mapping is kept, and whether the
                // mapping's c is o4.n_2 picks the captured value.
                when {
                    codecId is b4.f_2 ->
                        rtpRtxSsrcId ?.let { b4.f_2(it) } ?: codecId
                    codecId is b4.e_2 -> {
                        val preTransportCcEncodingMapping = codecId.b
                        when (preTransportCcEncodingMapping.c) {
                            is o4.n_2 ->
                                ulpfecSsrcId ?.let { b4.e_2(it, preTransportCcEncodingMapping) } ?: codecId

                            else ->
                                codecIdWithPreTransportCcCycle
                                    ?.let { b4.e_2(it, preTransportCcEncodingMapping) } ?: codecId
                        }
                    }

                    else -> codecId
                }
            }

            4 ->
                createRendererView(
                    first as Video,
                    second as ProxyVideoSink,
                    third as RendererCommon.ScalingType,
                    argument as Context,
                )

            5 ->
                createVideoTextureView(
                    first as MeetingVideoSource,
                    second as RendererCommon.ScalingType,
                    third as Ref.ObjectRef<ProxyVideoSink>,
                    argument as Context,
                )

            6 ->
                onSettingsFocusChanged(
                    first as K0.s_2,
                    second as (Boolean) -> Unit,
                    third as (Boolean) -> Unit,
                    argument as e1.w_2,
                )

            7 -> setupFocusProperties(first as e1.t_2, second as D9.a_2, third as N0.Z_2, argument as e1.m_2)

            8 -> {
                val outputChannel = first as io.ktor.network.util.c_2?

                val written = second as Ref.IntRef

                val channel = third as WritableByteChannel

                val byteBuffer = argument as ByteBuffer

                // The inner loop stops early when write returns 0 while bytes remain. The outer
                // loop then calls a() again and retries until the buffer is drained.
                while (byteBuffer.hasRemaining()) {
                    outputChannel ?.a()
                    // b() sits in finally so it still runs when write throws.
                    try {
                        do {
                            // Holds only the last write's count, not a running total.
                            written.element = channel.write(byteBuffer)
                        } while (byteBuffer.hasRemaining() && written.element > 0)
                    } finally {
                        outputChannel ?.b()
                    }
                }
            }

            9 -> {
                val meetingsClient = first as RtcpMeetingsClient

                val meetingId = second as String

                val rtcpMeetingsMember = third as RTCPMeetingsMember

                // settings() is widened to Long for this argument.
                meetingsClient.conferenceDao.insertMember(
                    meetingId,
                    rtcpMeetingsMember.rtcpUserId,
                    rtcpMeetingsMember.name,
                    rtcpMeetingsMember.viewType,
                    rtcpMeetingsMember.memberType,
                    rtcpMeetingsMember.role,
                    rtcpMeetingsMember.audioEnabled,
                    rtcpMeetingsMember.enableAudioRestricted,
                    rtcpMeetingsMember.enableVideoRestricted,
                    rtcpMeetingsMember.videoEnabled,
                    rtcpMeetingsMember.speaking,
                    (meetingsClient.settings().toLong()),
                    0,
                    9999,
                    rtcpMeetingsMember.stageStreamId,
                    rtcpMeetingsMember.gridStreamId,
                    null,
                    null ,
                    null,
                     null ,
                    rtcpMeetingsMember.deviceType,
                )

                Unit
            }

            else -> {
                argument as Z3.k

                val meetingId = first as String

                val rtcpAccessToken = second as String

                val displayUserName = third as String

                argument.b(0, meetingId)

                argument.b(1, meetingId)

                argument.b(2, rtcpAccessToken)

                argument.b(3, displayUserName)

                Unit
            }
        }
}
