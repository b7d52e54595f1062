/*
 * Sends the screen-share peer's reconnect request for one meeting session and turns the HTTP
 * exchange into an HttpResult instead of letting it throw. invoke casts the wrapped client to
 * MeetingApiClient and issues the call. It reads the body as UTF-8 text, then branches on
 * JsonDecoder.isSuccess. Success yields data plus status and headers; failure yields a
 * ResponseWrapper holding an ApiError built from the decoded error body. Two nested catches
 * separate failures after a response exists, which keep its status, from those before it, which
 * keep only the throwable.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import meeting.api.MeetingApiClient
import app.meetings.MeetingsRepositoryFlows as JsonDecoder
import app.meetings.ErrorResponseSerializer as ErrorDeserializer
import io.ktor.http.Url
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer

/**
 * Holds the identifiers for one reconnect; invoke changes no state, so each call sends a fresh
 * request with the same values.
 */
class ScreenShareReconnectRoutine(
    private val client: TaggedWrapper,
    private val meetingId: String,
    private val sessionId: String,
    private val screenShareId: String,
    private val timeoutMillis: Long?,
) {
    suspend operator fun invoke(): HttpResult {
        try {
            // The cast throws when the wrapper holds any other type, and the outer catch turns
            // that into a failed result with no status.
            val result = (client.value as MeetingApiClient).updateScreenShare(
                meetingId = meetingId,
                sessionId = sessionId,
                screenShareId = screenShareId,
                timeoutMillis = timeoutMillis,
            )

            try {
                // The body is read once, before the branch, so both branches decode the same text;
                // an empty body skips decoding and leaves the data or error null.
                val responseBody = result.bodyAsText(Charsets.UTF_8)
                if (JsonDecoder.isSuccess(result.status)) {
                    val logData = if (responseBody.isNotEmpty()) {
                        JsonDecoder.json.a(responseBody, Unit.serializer())
                    } else {
                        null
                    }
                    val logger = BaseMeetingsClient.logger
                    // Responses of WMS event requests are not logged
                    if (logger != null && !result.call.request.url.b().contains("wmsevent")) {
                        logger.logD(
                            tag = "RTCPMeetingsResponse",
                            message = "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tresponseData=$logData",
                        )
                    }
                    return HttpResult(
                        logData,
                        null,
                        result.status.value,
                        result.headers.toMap(),
                    )
                } else {
                    val errorData = if (responseBody.isNotEmpty()) {
                        JsonDecoder.json.a(responseBody, ErrorDeserializer.instance) as ErrorResponse
                    } else {
                        null
                    }
                    BaseMeetingsClient.logger?.logE(
                        tag = "RTCPMeetingsResponse",
                        message = "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\terrorData=$errorData",
                    )
                    // Example: a 404 with an empty body gives ApiError(null, null, null) in a
                    // wrapper carrying 404, with 404 also as the result's own status; headers are
                    // dropped on every failure.
                    return HttpResult(
                        null,
                        ResponseWrapper(
                            result.status.value,
                            ApiError(
                                errorData?.error,
                                errorData?.code,
                                errorData?.message,
                            ),
                        ),
                        result.status.value,
                        null,
                    )
                }
            } catch (t: Throwable) {
                BaseMeetingsClient.logger?.logE(
                    tag = "RTCPMeetingsResponse",
                    message = "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tthrowable=${t.stackTraceToString()}",
                )
                // The wrapper keeps the real status, while the result's own status is -1 to show
                // that handling the response threw.
                val statusCode = result.status.value
                val errorCode = result.status.value
                val errorBody = result.bodyAsText(Charsets.UTF_8)
                return HttpResult(
                    null,
                    ResponseWrapper(
                        statusCode,
                        ApiError(errorBody, errorCode, null),
                        t,
                    ),
                    -1,
                    null,
                )
            }
        } catch (t: Throwable) {
            // Reached when the request, the cast or the inner handler itself throws; no response
            // is available, so the wrapper holds only the throwable.
            BaseMeetingsClient.logger?.logE(
                tag = "RTCPMeetingsResponse",
                message = "api=sendScreenShareReconnection, throwable=${t.stackTraceToString()}",
            )
            return HttpResult(
                null,
                ResponseWrapper(
                    null,
                    null,
                    t,
                ),
                -1,
                null,
            )
        }
    }
}

/** The screen-share peer's reconnect request, under the names this routine passes. */
private suspend fun MeetingApiClient.updateScreenShare(
    meetingId: String, sessionId: String, screenShareId: String, timeoutMillis: Long?,
) = reconnectPeer(meetingId, sessionId, screenShareId, timeoutMillis)

/**
 * Yields the percent-encoded path, so the wmsevent check runs against the encoded form.
 */
private fun Url.b() = encodedPath
