/*
 * Sends a reconnect request through the holder's API client and reports failures as an HttpResult
 * rather than throwing. When isRecoverableError reports false for the status, any body is parsed
 * into ErrorResponse, logged as an error and returned with the status. Otherwise the body is
 * decoded as Unit, logged at debug level and returned with the status and the response headers. A
 * throw while reading or parsing the response yields the status inside the wrapper, the raw body
 * and a code of -1. A throw from the request itself yields a wrapper holding only the throwable.
 */
package app.meetings

import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import app.holder.TaggedWrapper as ApiClientHolder
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer
import meeting.api.MeetingApiClient as MeetingsApiClient
import app.meetings.MediaType as RequestBody

internal suspend fun ApiClientHolder.reconnectConnection(
    apiTag: String,
    body: RequestBody,
    url: String,
    cookie: Long?,
): HttpResult {
    try {
        // value is cast to the API client. A value of any other type throws ClassCastException,
        // which the outer catch turns into a failure result with code -1.
        val apiResponse = (value as MeetingsApiClient).reconnectConnection(apiTag, body, url, cookie)
        try {
            val responseBody = apiResponse.bodyAsText(Charsets.UTF_8)
            if (!MeetingsRepositoryFlows.isRecoverableError(apiResponse.status)) {
                // An empty body gives a null ErrorResponse, so every ApiError field is null. A
                // body that fails to parse throws into the inner catch instead.
                val errorResponse = if (responseBody.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponse.serializer(), responseBody)
                } else null
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${apiResponse.request.method}, " +
                        "api=${apiResponse.call}, " +
                        "requestTime=${apiResponse.requestTime.timestamp}, " +
                        "responseTime=${apiResponse.responseTime.timestamp}," +
                        "\n\terrorData=$errorResponse",
                )
                return HttpResult(
                    null,
                    ResponseWrapper(
                        apiResponse.status.value,
                        ApiError(
                            errorResponse?.message,
                            errorResponse?.code,
                            errorResponse?.error,
                        ),
                    ),
                    apiResponse.status.value,
                    null,
                )
            } else {
                val data = if (responseBody.isNotEmpty()) {
                    // A non-empty body must decode as Unit, so data is either Unit or null.
                    MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), responseBody)
                } else null
                val logger = BaseMeetingsClient.logger
                // Debug logging is skipped when any URL path segment equals wmsevent exactly.
                if (logger != null && !apiResponse.call.request.url.pathSegments.contains("wmsevent")) {
                    logger.logD(
                        "RTCPMeetingsResponse",
                        "method=${apiResponse.request.method}, " +
                            "api=${apiResponse.call}, " +
                            "requestTime=${apiResponse.requestTime.timestamp}, " +
                            "responseTime=${apiResponse.responseTime.timestamp}," +
                            "\n\tresponseData=$data",
                    )
                }
                return HttpResult(
                    data,
                    null,
                    apiResponse.status.value,
                    apiResponse.headers.toMap(),
                )
            }
        } catch (error: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${apiResponse.request.method}, " +
                    "api=${apiResponse.call}, " +
                    "requestTime=${apiResponse.requestTime.timestamp}, " +
                    "responseTime=${apiResponse.responseTime.timestamp}," +
                    "\n\tthrowable=${error.stackTraceToString()}",
            )
            val statusCode = apiResponse.status.value
            // The body is read again here. If that read throws, the exception leaves this catch
            // and reaches the outer one.
            val errorBody = apiResponse.bodyAsText(Charsets.UTF_8)
            // The status survives inside ResponseWrapper, while the result's own code is -1 to
            // mark the exception.
            return HttpResult(
                null,
                ResponseWrapper(
                    statusCode,
                    ApiError(errorBody, statusCode, null),
                    error,
                ),
                -1,
                null,
            )
        }
    } catch (error: Throwable) {
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse",
            "api=sendReconnection, throwable=${error.stackTraceToString()}",
        )
        // No response exists at this point, so the wrapper carries neither a status nor an
        // ApiError.
        return HttpResult(
            null,
            ResponseWrapper(null, null, error),
            -1,
            null,
        )
    }
}
