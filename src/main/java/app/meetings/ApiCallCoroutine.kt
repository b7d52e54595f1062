/*
 * Calls endConference on the API client held in the wrapper and turns every outcome into an
 * HttpResult instead of throwing. A success body is decoded as Unit and logged at debug level, and
 * a non-success body is decoded as ErrorResponse and logged as an error. A failure while reading
 * or decoding the response yields status -1 with the raw body. A failure before any response
 * exists, such as the cast or the request itself, yields status -1 with only the throwable.
 */
package app.meetings

import meeting.api.MeetingApiClient
import app.holder.TaggedWrapper
import logging.LogSink
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import app.meetings.MeetingsRepositoryFlows as ErrorDeserializer
import app.meetings.ErrorResponse as ErrorBody
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer

suspend fun apiCallCoroutine(
    meetingsApiHolder: TaggedWrapper, conferenceId: String?, timeStamp: Long?
) = try {
    val response = (meetingsApiHolder.value as MeetingApiClient).endConference(conferenceId, timeStamp)
    try {
        val responseStr = response.bodyAsText(Charsets.UTF_8)
        if (ErrorDeserializer.isSuccessful(response.status)) {
            // An empty body gives null data rather than a decode error; a non-empty body that
            // fails to parse as Unit sends control to the inner catch.
            val data =
                if (responseStr.length > 0) ErrorDeserializer.json.decodeFromString(
                    Unit.serializer(), responseStr
                )
                else null
            val logger = BaseMeetingsClient.logger
            // Responses of wmsevent calls are not logged
            if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                logger.logD(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}" + ", requestTime=${response.requestTime.timestamp}" + ", responseTime=${response.responseTime.timestamp}" + ",\n\tresponseData=$data"
                )
            }
            // Response headers are passed only on success; both error results carry null headers.
            HttpResult(data, null, response.status.value, response.headers.toMap())
        } else {
            val data =
                if (responseStr.length > 0) ErrorDeserializer.json.decodeFromString(
                    ErrorBody.serializer(), responseStr
                )
                else null
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, api=${response.call}" + ", requestTime=${response.requestTime.timestamp}" + ", responseTime=${response.responseTime.timestamp}" + ",\n\terrorData=$data"
            )
            // Error fields missing from the body stay null inside ApiError, and the HTTP status
            // appears both in the wrapper and as the result status.
            HttpResult(
                null,
                ResponseWrapper(
                    response.status.value, ApiError(data?.error, data?.code, data?.message)
                ),
                response.status.value,
                null
            )
        }
    } catch (e: Throwable) {
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse",
            "method=${response.request.method}, api=${response.call}" + ", requestTime=${response.requestTime.timestamp}" + ", responseTime=${response.responseTime.timestamp}" + ",\n\tthrowable=${e.stackTraceToString()}"
        )
        // The status here is -1, but ResponseWrapper.responseCode keeps the HTTP status and the detail holds the
        // raw body text.
        HttpResult(
            null,
            ResponseWrapper(
                response.status.value,
                ApiError(response.bodyAsText(Charsets.UTF_8), response.status.value, null),
                e
            ),
            -1,
            null
        )
    }
} catch (e: Throwable) {
    BaseMeetingsClient.logger?.logE(
        "RTCPMeetingsResponse", "api=endMeeting, throwable=${e.toString()}"
    )
    // No response exists at this point, so the wrapper's code and error are null and only the
    // throwable is kept.
    HttpResult(null, ResponseWrapper(null, null, e), -1, null)
}
