/*
 * Packs ten different one-argument callbacks into a single function class. The constructor stores
 * up to three captured values and a kind number, and invoke casts those captures and its argument
 * back to the types that the chosen branch needs. Some branches forward to a named helper for
 * navigation, video views or focus handling. Others do the work inline: turning an
 * HttpURLConnection into a Ktor HttpResponseData, setting graphics-layer scale and alpha, swapping
 * Coil painter states, draining a ByteBuffer into a channel, inserting a meeting member, or
 * binding a prepared SQL statement. A kind whose captures have other types fails with
 * ClassCastException, and any kind outside 0 to 9 falls to the SQL branch.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.ui.dispatch

import android.content.Context
import androidx.compose.material3.DrawerState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.painter.Painter
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import app.cash.sqldelight.db.SqlPreparedStatement
import coil3.compose.AsyncImagePainter
import coil3.request.NullRequestDataException
import io.ktor.client.engine.android.AndroidClientEngine
import io.ktor.client.request.HttpRequestData
import io.ktor.client.request.HttpResponseData
import io.ktor.http.HeadersImpl
import io.ktor.http.HttpProtocolVersion
import io.ktor.http.HttpStatusCode
import io.ktor.network.util.Timeout
import io.ktor.util.date.GMTDate
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.jvm.javaio.toByteReadChannel
import app.meetings.RtcpMeetingsClient
import com.belrobex.tv.direct_calls.ui.compose.component.createRendererView
import com.belrobex.tv.meetings.ui.compose.navigation.addConsentScreenRoute
import com.belrobex.tv.meetings.ui.viewmodel.ConsentScreenViewModel
import com.belrobex.tv.meetings.ui.viewmodel.MeetingUiViewModel
import com.belrobex.tv.meetings.video_renderer.ZCVideoTextureViewV2
import com.belrobex.tv.meetings.video_renderer.createVideoTextureView
import com.belrobex.tv.recordingplayer.domain.entities.VideoPlayerControlsButtonState
import com.belrobex.tv.recordingplayer.presentation.ui.components.onSettingsFocusChanged
import com.belrobex.tv.ui.component.BelrobexScreens
import com.belrobex.tv.ui.compose.setupFocusProperties
import com.zoho.cliq.direct_call_core.entity.Video
import com.zoho.cliq.direct_call_core.util.ProxyVideoSink
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import app.meeting.model.RTCPMeetingsMember
import org.webrtc.RendererCommon
import kotlin.enums.EnumEntries
import meeting.MeetingVideo
import java.io.BufferedInputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.ByteBuffer
import java.nio.channels.WritableByteChannel
import java.util.Locale

/**
 * first, second and third are positional captures whose meaning depends entirely on kind, and each
 * branch casts them on every call.
 */
class DispatchingFunction1(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (Any?) -> Any? {
    /**
     * Builds a kind-1 instance for reading an HttpURLConnection: the context, request and start
     * time become first, second and third, and the engine argument is not kept.
     */
    constructor(annotation: CoroutineContext, toleranceDelta: HttpRequestData, tolerancePercent: AndroidClientEngine, predicate: GMTDate) : this(
        annotation,
        toleranceDelta,
        predicate,
        1,
    )

    /**
     * Dispatches on kind, and the branch's value is the callback's result, which is Unit for
     * branches that only act.
     */
    override fun invoke(argument: Any?): Any? =
        when (kind) {
            0 -> addConsentScreenRoute(first as NavHostController, second as ConsentScreenViewModel, third as MeetingUiViewModel, argument as NavGraphBuilder)

            1 -> {
                val callContext = first as CoroutineContext

                val config = second as HttpRequestData

                val requestTime = third as GMTDate

                val current = argument as HttpURLConnection

                // Read response code
                val httpStatusCode = current.responseCode

                // Resolve response status
                val responseMessage = current.responseMessage
                // A 404 with the message "Not Found" yields HttpStatusCode(404, "Not Found"); with
                // a null message, fromValue looks up the standard description for the code.
                val httpReasonCode =
                    if (responseMessage != null) {
                        HttpStatusCode(httpStatusCode, responseMessage)
                    } else {
                        HttpStatusCode.fromValue(httpStatusCode)
                    }

                // Read response body
                val httpResponseBody =
                    if (!listOf(HttpStatusCode.NotModified.value, HttpStatusCode.NoContent.value).contains(httpStatusCode)) {
                        // Reached for every status except 304 and 204, which carry no body and so
                        // get an empty channel without opening any stream.
                        var inputStream: BufferedInputStream? = null
                        try {
                            // HttpURLConnection throws IOException from inputStream for error
                            // statuses such as 404, so the catch reads errorStream instead; either
                            // stream is wrapped in an 8192-byte buffer unless it is already
                            // buffered.
                            inputStream = current
                                .inputStream
                                ?.let { if (it is BufferedInputStream) it else BufferedInputStream(it, 8192) }
                        } catch (e: IOException) {
                            inputStream = current
                                .errorStream
                                ?.let { if (it is BufferedInputStream) it else BufferedInputStream(it, 8192) }
                        }

                        // When neither stream is available the body is an empty channel rather
                        // than null, and a real stream is exposed as a channel running on the
                        // call's context.
                        if (inputStream != null) {
                            inputStream.toByteReadChannel(context = callContext)
                        } else {
                            ByteReadChannel.Empty
                        }
                    } else {
                        ByteReadChannel.Empty
                    }

                // Read response headers
                val allHeaders = current.headerFields

                // Names are lowercased with the root locale. The status-line entry has a null
                // key, which becomes "" and is dropped by the blank filter. "Content-Type" becomes
                // "content-type", and names differing only in case collapse to the last one seen.
                val headers =
                    HeadersImpl(
                        allHeaders
                            .entries
                            .associate { (name, value) -> (name ?: "").lowercase(Locale.ROOT) to value }
                            .filterKeys { !it.isBlank() },
                    )

                // The request's attributes would carry a response adapter in later Ktor versions;
                // Ktor 2.3's engines have none, so the body is handed on as read.
                config.attributes

                // The protocol is fixed at HTTP/1.1 whatever the connection used, and requestTime
                // is the start time captured at construction.
                HttpResponseData(httpReasonCode, requestTime, headers, HttpProtocolVersion.HTTP_1_1, httpResponseBody, callContext)
            }

            2 -> {
                // The layer block of the camera drop-down menu: scale, alpha and pivot.
                val transformOrigin = first as MutableState<*>

                val scale = second as State<*>

                val alpha = third as State<*>

                val layer = argument as GraphicsLayerScope

                // The values are read through Number, so either a Float state or an Int state
                // works; a scale of 0.8 sets both axes to 0.8, keeping the aspect ratio.
                layer.scaleX = (scale.value as Number).toFloat()
                layer.scaleY = (scale.value as Number).toFloat()
                layer.alpha = (alpha.value as Number).toFloat()
                layer.transformOrigin = transformOrigin.value as TransformOrigin

                Unit
            }

            3 -> {
                // Coil's painter-state transform: placeholder, fallback and error painters.
                val placeholder = first as Painter?

                val fallback = second as Painter?

                val error = third as Painter?

                val state = argument as AsyncImagePainter.State

                // A captured painter replaces the state's only when it is non-null, otherwise the
                // state is returned unchanged. For an error the result is kept, and whether its
                // throwable is a NullRequestDataException picks the fallback or the error painter.
                when {
                    state is AsyncImagePainter.State.Loading ->
                        placeholder ?.let { AsyncImagePainter.State.Loading(it) } ?: state
                    state is AsyncImagePainter.State.Error -> {
                        val result = state.result
                        when (result.throwable) {
                            is NullRequestDataException ->
                                fallback ?.let { AsyncImagePainter.State.Error(it, result) } ?: state

                            else ->
                                error
                                    ?.let { AsyncImagePainter.State.Error(it, result) } ?: state
                        }
                    }

                    else -> state
                }
            }

            // Branches 4 to 7 forward to helpers, and argument always supplies the last parameter,
            // here the Context used to build the view.
            4 ->
                createRendererView(
                    first as Video,
                    second as ProxyVideoSink,
                    third as RendererCommon.ScalingType,
                    argument as Context,
                )

            // third is a mutable Ref holder shared with the code that captured it.
            5 ->
                createVideoTextureView(
                    first as MeetingVideo,
                    second as RendererCommon.ScalingType,
                    third as Ref.ObjectRef<ZCVideoTextureViewV2?>,
                    argument as Context,
                )

            6 ->
                onSettingsFocusChanged(
                    first as DrawerState,
                    second as (VideoPlayerControlsButtonState) -> Unit,
                    third as (VideoPlayerControlsButtonState) -> Unit,
                    argument as FocusState,
                )

            7 -> setupFocusProperties(first as FocusRequester, second as EnumEntries<BelrobexScreens>, third as MutableIntState, argument as FocusProperties)

            8 -> {
                // Writes the whole buffer to the channel, and the optional Timeout runs only while
                // writes are being attempted.
                val outputChannel = first as Timeout?

                val written = second as Ref.IntRef

                val channel = third as WritableByteChannel

                val byteBuffer = argument as ByteBuffer

                // The inner loop keeps writing while bytes remain and the last write moved at
                // least one byte. A write of 0 ends it, the finally stops the timeout, and the
                // outer loop starts the timeout again for the next pass. For a 10-byte buffer that
                // takes writes of 6 and then 4, one pass is enough.
                while (byteBuffer.hasRemaining()) {
                    outputChannel ?.start()
                    try {
                        do {
                            // written holds only the byte count of the latest write, not a running
                            // total, so in the 6-then-4 example it ends at 4.
                            written.element = channel.write(byteBuffer)
                        } while (byteBuffer.hasRemaining() && written.element > 0)
                    } finally {
                        outputChannel ?.stop()
                    }
                }
            }

            9 -> {
                val meetingsClient = first as RtcpMeetingsClient

                val meetingId = second as String

                val rtcpMeetingsMember = third as RTCPMeetingsMember

                // Stores the member under meetingId. The client's settings() value goes in as a
                // Long, followed by the fixed values 0 and 9999, and four nulls come before the
                // device type; the remaining fields are taken from the member.
                meetingsClient.conferenceDao.insertMember(
                    meetingId,
                    rtcpMeetingsMember.rtcpUserId,
                    rtcpMeetingsMember.getName(),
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
                // Any kind outside 0 to 9 lands here, and this cast smart-casts argument for the
                // binds below.
                argument as SqlPreparedStatement

                val meetingId = first as String

                val rtcpAccessToken = second as String

                val displayUserName = third as String

                // Parameters are bound at indexes 0 to 3, and meetingId fills both 0 and 1, which
                // matches a statement whose first two parameters both take the meeting id.
                argument.bindString(0, meetingId)

                argument.bindString(1, meetingId)

                argument.bindString(2, rtcpAccessToken)

                argument.bindString(3, displayUserName)

                Unit
            }
        }
}
