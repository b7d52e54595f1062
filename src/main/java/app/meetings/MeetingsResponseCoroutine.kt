/*
 * Calls muteVideo on the MeetingApiClient held in a TaggedWrapper and turns the Ktor response into
 * an HttpResult. When MeetingsRepositoryFlows.isRecoverableError returns true for the status, the
 * body is decoded as Unit, debug-logged and returned as data with the status and headers. Any
 * other status decodes the body as ErrorResponse, logs it as an error and wraps it in
 * ResponseWrapper and ApiError. A throw while handling the response, or before any response
 * exists, gives status -1. Coroutine cancellation is rethrown rather than turned into a result.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.serialization.serializer
import kotlin.coroutines.cancellation.CancellationException
import meeting.api.MeetingApiClient

/**
 * Disables video through the meetings API.
 *
 * @param httpClient Holder of the meetings API client
 * @param videoSeqId The video sequence id
 * @param allDeactivateRequested Passed on to the API call
 * @return [HttpResult] indicating success or failure
 */
internal suspend fun MeetingsResponseCoroutine(
    httpClient: TaggedWrapper,
    videoSeqId: String,
    allDeactivateRequested: Long?
): HttpResult {
    return try {
        // If value is not a MeetingApiClient the cast throws, and the outer catch turns that into
        // a -1 result with no response data.
        val httpResponse = (httpClient.value as MeetingApiClient).muteVideo(videoSeqId, allDeactivateRequested)
        try {
            // The body is read once here, and both branches decode from this same string.
            val bodyString = httpResponse.bodyAsText(Charsets.UTF_8)
            if (MeetingsRepositoryFlows.isRecoverableError(httpResponse.status)) {
                // An empty body yields null instead of being passed to the decoder.
                val parsedBody = if (bodyString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString<Unit>(serializer(), bodyString)
                } else {
                    null
                }
                // Copying logSink into a local means the null check and the logD call see the same
                // value.
                val logSink = BaseMeetingsClient.logSink
                // Successful responses from wmsevent URLs are not logged
                if (logSink != null && !httpResponse.call.request.url.encodedPath.contains("wmsevent")) {
                    logSink.logD(
                        "RTCPMeetingsResponse",
                        buildString {
                            append("method=")
                            append(httpResponse.request.method)
                            append(", api=")
                            // This appends the call object's string form, not a path taken from
                            // the request.
                            append(httpResponse.call)
                            append(", requestTime=")
                            append(httpResponse.requestTime.timestamp)
                            append(", responseTime=")
                            append(httpResponse.responseTime.timestamp)
                            append(",\n\tresponseData=")
                            append(parsedBody)
                        }
                    )
                }
                // Data result: the decoded body, no error, the real status code and the response
                // headers as a map.
                return HttpResult(
                    parsedBody,
                    null,
                    httpResponse.status.value,
                    httpResponse.headers.toMap()
                )
            } else {
                // An empty error body leaves errorData null, so error, code and message in the
                // ApiError below are all null.
                val errorData = if (bodyString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString<ErrorResponse>(serializer(), bodyString)
                } else {
                    null
                }
                BaseMeetingsClient.logSink?.logE(
                    "RTCPMeetingsResponse",
                    buildString {
                        append("method=")
                        append(httpResponse.request.method)
                        append(", api=")
                        append(httpResponse.call)
                        append(", requestTime=")
                        append(httpResponse.requestTime.timestamp)
                        append(", responseTime=")
                        append(httpResponse.responseTime.timestamp)
                        append(",\n\terrorData=")
                        append(errorData)
                    }
                )
                // Error results carry no headers, only the status code in both the wrapper and the
                // result.
                return HttpResult(
                    null,
                    ResponseWrapper(
                        httpResponse.status.value,
                        ApiError(
                            error = errorData?.error,
                            code = errorData?.code,
                            message = errorData?.message
                        )
                    ),
                    httpResponse.status.value,
                    null
                )
            }
        } catch (e: Throwable) {
            // Reached when decoding fails on a malformed body, or when building the log or result
            // throws. The response exists at this point, so its request details can still be
            // logged.
            BaseMeetingsClient.logSink?.logE(
                "RTCPMeetingsResponse",
                buildString {
                    append("method=")
                    append(httpResponse.request.method)
                    append(", api=")
                    append(httpResponse.call)
                    append(", requestTime=")
                    append(httpResponse.requestTime.timestamp)
                    append(", responseTime=")
                    append(httpResponse.responseTime.timestamp)
                    append(",\n\tthrowable=")
                    append(e.stackTraceToString())
                }
            )
            // The raw body text becomes the error and the HTTP status becomes the code. The result
            // status is still -1, with the throwable attached.
            return HttpResult(
                null,
                ResponseWrapper(
                    httpResponse.status.value,
                    ApiError(
                        error = httpResponse.bodyAsText(Charsets.UTF_8),
                        code = httpResponse.status.value,
                        message = null
                    ),
                    e
                ),
                -1,
                null
            )
        }
    } catch (e: CancellationException) {
        // Rethrowing keeps structured cancellation working; otherwise a cancelled caller would
        // receive an ordinary failure result.
        throw e
    } catch (e: Throwable) {
        // No response exists here, so the log uses a fixed api label and the stack trace only.
        BaseMeetingsClient.logSink?.logE(
            "RTCPMeetingsResponse",
            "api=disableVideo, throwable=" + e.stackTraceToString()
        )
        // The wrapper has neither a status nor an ApiError, only the throwable.
        HttpResult(
            null,
            ResponseWrapper(null, null, e),
            -1,
            null
        )
    }
}
