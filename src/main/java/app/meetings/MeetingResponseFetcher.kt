/*
 * Calls unmuteVideo on the wrapped API client and turns the response into an HttpResult. When
 * isRecoverableError returns false for the status, the body is read as an error payload and logged
 * at error level. Otherwise the body is decoded as Unit and logged at debug level. Failures while
 * handling a received response, and failures of the call itself, are caught separately and
 * reported with status -1.
 */
package app.meetings

import io.ktor.client.statement.request
import app.holder.TaggedWrapper
import io.ktor.util.toMap
import io.ktor.client.statement.bodyAsText
import meeting.api.MeetingApiClient
import kotlinx.serialization.builtins.serializer

internal suspend fun fetchMeetingResponse(
    client: TaggedWrapper,
    enableKey: String,
    disableKey: Long?
): HttpResult {
    return try {
        // A client.value that is not a MeetingApiClient fails this cast and ends in the outer
        // catch.
        val responseData = (client.value as MeetingApiClient).unmuteVideo(enableKey, disableKey)
        try {
            val bodyString = responseData.bodyAsText(Charsets.UTF_8)
            if (!MeetingsRepositoryFlows.isRecoverableError(responseData.status)) {
                // An empty body leaves response null, so every ApiError field below is null.
                val response = if (bodyString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, bodyString)
                } else null
                
                BaseMeetingsClient.logger?.run {
                    logE(
                        "RTCPMeetingsResponse",
                        "method=${responseData.request.method}, api=${responseData.call}, " +
                        "requestTime=${responseData.requestTime.timestamp}, " +
                        "responseTime=${responseData.responseTime.timestamp},\n" +
                        "\terrorData=$response"
                    )
                }
                
                val errorResponse = ApiError(
                    error = response?.error,
                    code = response?.code,
                    message = response?.message
                )
                val responseObj = ResponseWrapper(responseData.status.value, errorResponse)
                // Error results carry no data and no headers, only the wrapper and the HTTP
                // status.
                HttpResult(
                    null,
                    responseObj,
                    responseData.status.value,
                    null
                )
            } else {
                val success = if (bodyString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), bodyString)
                } else null
                
                // Responses of wmsevent calls are not logged.
                if (!responseData.call.request.url.encodedPath.contains("wmsevent")) {
                    BaseMeetingsClient.logger?.run {
                        logD(
                            "RTCPMeetingsResponse",
                            "method=${responseData.request.method}, api=${responseData.call}, " +
                            "requestTime=${responseData.requestTime.timestamp}, " +
                            "responseTime=${responseData.responseTime.timestamp},\n" +
                            "\tresponseData=${success}"
                        )
                    }
                }
                
                // Only this path passes the response headers on.
                HttpResult(
                    success,
                    null,
                    responseData.status.value,
                    responseData.headers.toMap()
                )
            }
        } catch (e: Throwable) {
            // Reached when decoding or logging fails after a response arrived; the body is read
            // again for the error text.
            BaseMeetingsClient.logger?.run {
                logE(
                    "RTCPMeetingsResponse",
                    "method=${responseData.request.method}, api=${responseData.call}, " +
                    "requestTime=${responseData.requestTime.timestamp}, " +
                    "responseTime=${responseData.responseTime.timestamp},\n" +
                    "\tthrowable=${e.stackTraceToString()}"
                )
            }
            val bodyString = responseData.bodyAsText(Charsets.UTF_8)
            val errorResponse = ApiError(
                error = bodyString,
                code = responseData.status.value,
                message = null
            )
            // The result status is -1, while the real HTTP status stays in the wrapper and in
            // ApiError.code. If reading the body throws here, the outer catch takes over.
            HttpResult(
                null,
                ResponseWrapper(responseData.status.value, errorResponse, e),
                -1,
                null
            )
        }
    } catch (e: Throwable) {
        // No response exists here, so the wrapper holds only the exception.
        BaseMeetingsClient.logger?.logE("RTCPMeetingsResponse", "api=enableVideo, throwable=$e")
        HttpResult(
            null,
            ResponseWrapper(null, null, e),
            -1,
            null
        )
    }
}
