/*
 * Sends one upstream-max-bitrate request through the client held in a TaggedWrapper and turns
 * every outcome into an HttpResult instead of throwing. A status for which isRecoverableError is
 * true yields the parsed body and the headers. Any other status yields a ResponseWrapper built
 * from the decoded error body. A throwable while reading or decoding the response yields a wrapper
 * with the raw body, the status and the throwable. A throwable before a response exists yields a
 * wrapper with only the cause, and both exception paths report -1 as the result status.
 */
package app.meetings

import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import app.holder.TaggedWrapper
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer
import app.meetings.ApiError
import meeting.api.MeetingApiClient

internal suspend fun requestMeeting(
    holder: TaggedWrapper,
    conferenceId: String,
    retries: Int,
): HttpResult {
    return try {
        // The cast throws if the holder holds something else; the outer catch turns that into a
        // failure result.
        val client = holder.value as MeetingApiClient
        val response = client.sendUpstreamMaxBitrate(
            conferenceId = conferenceId,
            bitrate = retries
        )
        try {
            val responseString = response.bodyAsText(Charsets.UTF_8)
            if (MeetingsRepositoryFlows.isRecoverableError(response.status)) {
                // An empty body is not decoded and leaves the data null.
                val responseData = if (responseString.isNotEmpty()) {
                    // Decoding with Unit.serializer() keeps no content, so responseData is Unit
                    // after a successful parse and null for an empty body.
                    MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), responseString)
                } else null
                BaseMeetingsClient.logger?.let { logger ->
                    if (!response.call.request.url.encodedPath.contains("wmsevent")) {
                        logger.logD(
                            "RTCPMeetingsResponse",
                            "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tresponseData=$responseData"
                        )
                    }
                }
                HttpResult(
                    responseData,
                    null,
                    response.status.value,
                    response.headers.toMap()
                )
            } else {
                val errorData = if (responseString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, responseString)
                } else null
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\terrorData=$errorData"
                )
                // When the body was empty, every ApiError field is null and only the status
                // remains.
                val responseWrapper = ResponseWrapper(
                    response.status.value,
                    ApiError(
                        error = errorData?.error,
                        message = errorData?.message,
                        code = errorData?.code
                    )
                )
                // Unlike the success branch, the error result carries no headers.
                HttpResult(
                    null,
                    responseWrapper,
                    response.status.value,
                    null
                )
            }
        } catch (error: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tthrowable=${error.stackTraceToString()}"
            )
            // Both values hold the same status code: one goes into the wrapper, the other into
            // ApiError.code.
            val httpStatus = response.status.value
            val statusCode = response.status.value
            // The body is read again so it can be reported with the failure.
            val body = response.bodyAsText(Charsets.UTF_8)
            val responseWrapper = ResponseWrapper(
                httpStatus,
                ApiError(
                    error = body,
                    message = null,
                    code = statusCode
                ),
                error
            )
            // The result status is -1 even though the HTTP status is known; that status survives
            // only inside the wrapper.
            HttpResult(null, responseWrapper, -1, null)
        }
    } catch (cause: Throwable) {
        BaseMeetingsClient.logger?.let { logger ->
            logger.logE("RTCPMeetingsResponse", "api=upStreamMaxBitrate, throwable=" + cause.stackTraceToString())
        }
        // No response exists here, so the wrapper holds neither a status nor an ApiError, only the
        // cause.
        val responseWrapper = ResponseWrapper(null, null, cause)
        HttpResult(null, responseWrapper, -1, null)
    }
}
