/*
 * Calls the meetings API to update the audio connection status of one conference and turns the
 * outcome into an HttpResult. When isRecoverableError accepts the status, the body is decoded as
 * Unit and returned with the status and headers. Any other status has its body decoded as an
 * ErrorResponse and wrapped in an ApiError. A throw while the body is read or decoded gives a
 * result with status -1 that carries the raw text, and a failure of the call itself goes to
 * mapFailure. All logging goes through BaseMeetingsClient.logSink when it is set.
 */
package app.meetings

import meeting.api.MeetingApiClient as MeetingsApi
import logging.LogSink
import app.holder.TaggedWrapper as Holder
import app.meetings.ApiError
import io.ktor.util.toMap
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.serializer

/** Sends the AV status and maps the response or failure into an [HttpResult]. */
internal class MeetingResponseMapper(
    private val apiHolder: Holder,
    private val conferenceId: String,
    private val forceRefresh: Boolean,
    private val sinceTime: Long?,
) {
    suspend fun map(scope: CoroutineScope): HttpResult {
        try {
            // apiHolder.value must be a MeetingsApi; a failed cast throws here and lands in the
            // outer catch, as does any error from the request itself.
            val response = (apiHolder.value as MeetingsApi).updateAudioConnectionStatus(conferenceId, forceRefresh, sinceTime)
            try {
                val body = response.bodyAsText()
                if (MeetingsRepositoryFlows.isRecoverableError(response.status)) {
                    val responseData = if (body.isNotEmpty()) {
                        // An empty body gives null responseData; otherwise the body must decode as
                        // Unit, and a mismatch throws into the inner catch.
                        MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), body)
                    } else {
                        null
                    }
                    val log = BaseMeetingsClient.logSink
                    // Debug logging is skipped for request paths that contain wmsevent.
                    if (log != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                        log.logD(
                            "RTCPMeetingsResponse",
                            "method=" + response.request.method +
                                ", api=" + response.call +
                                ", requestTime=" + response.requestTime.timestamp +
                                ", responseTime=" + response.responseTime.timestamp +
                                ",\n\tresponseData=" + responseData
                        )
                    }
                    // Only this path returns the response headers; both error paths pass null.
                    return HttpResult(
                        responseData,
                        null,
                        response.status.value,
                        response.headers.toMap()
                    )
                } else {
                    // An empty error body leaves errorData null, so every ApiError field is
                    // null.
                    var errorData: ErrorResponse? = null
                    if (body.isNotEmpty()) {
                        // A body that does not decode as ErrorResponse throws into the inner catch
                        // instead of returning here.
                        errorData = MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, body)
                    }
                    BaseMeetingsClient.logSink?.logE(
                        "RTCPMeetingsResponse",
                        "method=" + response.request.method +
                            ", api=" + response.call +
                            ", requestTime=" + response.requestTime.timestamp +
                            ", responseTime=" + response.responseTime.timestamp +
                            ",\n\terrorData=" + errorData
                    )
                    val errorBody = ResponseWrapper(
                        response.status.value,
                        ApiError(errorData?.error, errorData?.code, errorData?.message),
                    )
                    return HttpResult(
                        null,
                        errorBody,
                        response.status.value,
                        null
                    )
                }
            } catch (t: Throwable) {
                // Reached when reading or decoding the body fails after a response was received.
                BaseMeetingsClient.logSink?.logE(
                    "RTCPMeetingsResponse",
                    "method=" + response.request.method +
                        ", api=" + response.call +
                        ", requestTime=" + response.requestTime.timestamp +
                        ", responseTime=" + response.responseTime.timestamp +
                        ",\n\tthrowable=" + t.stackTraceToString()
                )
                val statusCode = response.status.value
                val code = response.status.value
                // The body is read again to put its raw text into the ApiError; if this read
                // throws, the outer catch handles it.
                val text = response.bodyAsText()
                // The wrapper keeps the real status while the result status is -1. For example, a
                // 400 response whose body fails to decode ends with wrapper status 400 and result
                // status -1.
                return HttpResult(
                    null,
                    ResponseWrapper(
                        statusCode,
                        ApiError(text, code, null),
                        t,
                    ),
                    -1,
                    null
                )
            }
        } catch (e: Throwable) {
            return mapFailure(BaseMeetingsClient.logSink, e)
        }
    }

    /**
     * Builds the result for a call that produced no usable response: no status, no ApiError, only
     * the throwable, and status -1.
     */
    private fun mapFailure(log: LogSink?, throwable: Throwable): HttpResult {
        log?.logE(
            "RTCPMeetingsResponse",
            "api=sendAVStatus, throwable=" + throwable.stackTraceToString()
        )
        return HttpResult(
            null,
            ResponseWrapper(null, null, throwable),
            -1,
            null
        )
    }
}
