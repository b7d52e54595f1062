/*
 * Starts a meeting through the conference API on the IO dispatcher and turns every outcome into an
 * HttpResult instead of throwing. A success status yields the decoded body and the response
 * headers. An error status yields a ResponseWrapper holding the status and any decoded server
 * error. A failure while reading or decoding keeps the HTTP status in the wrapper but sets the
 * result status to -1. A failure of the request itself gives a wrapper with only the throwable,
 * and status -1.
 */
package app.meetings

import app.meetings.BaseMeetingsClient
import app.util.toHeaderMap
import app.util.toLogString
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.JsonObject
import meeting.api.MeetingApiClient
import app.meetings.ResponseWrapper
import app.meetings.ApiError
import app.meetings.ErrorResponse as ServerError
import app.meetings.MeetingsRepositoryFlows.cachedState as json

suspend fun MeetingApiClient.startMeeting(
    callID: String,
    sdp: String,
    audioMuted: Boolean,
    videoMuted: Boolean,
    actionID: String,
    extraParams: JsonObject?,
    hostedDeviceID: String,
    cseq: Long?,
    usePac: Boolean,
    isRejoin: Boolean,
    isRecording: Boolean,
): HttpResult = withContext(Dispatchers.IO) {
    try {
        val response = conferenceApisClient.startMeeting(
            callID,
            sdp,
            audioMuted,
            videoMuted,
            actionID,
            extraParams,
            hostedDeviceID,
            cseq,
            usePac,
            isRejoin,
            isRecording
        )
        // Catches failures while reading or decoding an existing response. These keep the HTTP
        // status inside ResponseWrapper, but the result status becomes -1.
        try {
            val string = response.bodyAsText()

            if (response.status.isSuccessCode()) {
                // The body is decoded with the Unit serializer, so on success it is Unit when text
                // was present and null when the body was empty.
                val body = if (string.isNotEmpty()) json.decodeFromString(Unit.serializer(), string) else null
                val logger = BaseMeetingsClient.logger
                // Successful calls to the wmsevent endpoint are not logged
                if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                    logger.logD(
                        "RTCPMeetingsResponse",
                        "method=" + response.request.method + ", api=" + response.call +
                            ", requestTime=" + response.requestTime.timestamp +
                            ", responseTime=" + response.responseTime.timestamp +
                            ",\n\tresponseData=" + body
                    )
                }
                // Success results carry no error and include the response headers as a map.
                HttpResult(body, null, response.status.value, response.headers.toHeaderMap())
            } else {
                // An empty error body gives a null ServerError, so every ApiError field below
                // is null.
                val serverError =
                    if (string.isNotEmpty()) json.decodeFromString(ServerError.serializer(), string) else null
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=" + response.request.method + ", api=" + response.call +
                        ", requestTime=" + response.requestTime.timestamp +
                        ", responseTime=" + response.responseTime.timestamp +
                        ",\n\terrorData=" + serverError
                )
                // Error results carry no body and no headers; the HTTP status appears both in the
                // wrapper and as the result status.
                HttpResult(
                    null,
                    ResponseWrapper(
                        response.status.value,
                        ApiError(serverError?.message, serverError?.code, serverError?.error)
                    ),
                    response.status.value,
                    null
                )
            }
        } catch (throwable: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=" + response.request.method + ", api=" + response.call +
                    ", requestTime=" + response.requestTime.timestamp +
                    ", responseTime=" + response.responseTime.timestamp +
                    ",\n\tthrowable=" + throwable.toLogString()
            )
            // The body is read again here for the ApiError message. If that read throws, the
            // exception escapes to the outer catch, and the result loses the HTTP status.
            HttpResult(
                null,
                ResponseWrapper(
                    response.status.value,
                    ApiError(response.bodyAsText(), response.status.value, null),
                    throwable
                ),
                -1,
                null
            )
        }
    } catch (e: Throwable) {
        BaseMeetingsClient.logger?.logE("RTCPMeetingsResponse", "api=startMeeting, throwable=$e")
        // Reached when the request itself fails or the catch above throws, so no status, error
        // details or headers are available.
        HttpResult(null, ResponseWrapper(null, null, e), -1, null)
    }
}
