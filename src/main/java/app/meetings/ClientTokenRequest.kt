/*
 * Performs the client-token validation call and turns every outcome into an HttpResult instead of
 * throwing. A thrown request gives status -1 with only the throwable. A non-success status gives a
 * decoded ErrorResponse. A success gives a decoded ReactionResponse plus headers. A failure while
 * reading or decoding gives status -1 with the raw body. Each path logs to the optional logSink
 * under one tag.
 */
package app.meetings

import meeting.api.MeetingApiClient
import app.holder.TaggedWrapper
import kotlin.stackTraceToString
import io.ktor.util.toMap
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import app.meetings.ErrorResponse
import app.meetings.MeetingSessionInfo as ReactionResponse
import app.meetings.MeetingsRepositoryFlows.isRecoverableError as isSuccessful
import app.meetings.MeetingsRepositoryFlows.json as meetingsJson
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

/** The REST client the holder carries. */
private val TaggedWrapper.client: MeetingApiClient
    get() = value as MeetingApiClient

private fun <T> Json.decode(string: String, deserializer: DeserializationStrategy<T>): T =
    decodeFromString(deserializer, string)

internal suspend fun clientTokenRequest(
    value: TaggedWrapper,
    baseUrl: String,
    token: String,
    lowTemp: String,
    brightness: String
): HttpResult =
    try {
        // Any throw from the request itself lands in the outermost catch, where no response exists
        // to log.
        val result =
            value.client.validateUser(
                baseUrl,
                token,
                lowTemp,
                brightness
            )
        try {
            // The body is read once as UTF-8 and shared by the error and success branches.
            val string = result.bodyAsText(Charsets.UTF_8)
            // isSuccessful decides the branch. An empty body on an error status, for example a
            // 500, leaves errorData null, so the ApiError is built from three nulls.
            if (!isSuccessful(result.status)) {
                val errorData =
                    if (string.isNotEmpty()) meetingsJson.decode(
                        string, ErrorResponse.serializer()
                    ) else null
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\terrorData=$errorData"
                )
                // The data slot is null and the error wrapper keeps the real HTTP status, which is
                // also the result's status.
                HttpResult(
                    null,
                    ResponseWrapper(
                        result.status.value,
                        ApiError(errorData?.error, errorData?.code, errorData?.message)
                    ), result.status.value, null
                )
            } else {
                val responseData =
                    if (string.isNotEmpty()) meetingsJson.decode(
                        string, ReactionResponse.serializer()
                    ) else null
                // Responses whose encoded path contains "wmsevent" skip the debug log but are
                // still decoded and returned.
                if (!result.call.request.url.encodedPath.contains("wmsevent")) {
                    BaseMeetingsClient.logger?.logD(
                        "RTCPMeetingsResponse",
                        "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tresponseData=$responseData"
                    )
                }
                // Only the success path copies the response headers into the result.
                HttpResult(
                    responseData,
                    null,
                    result.status.value,
                    result.headers.toMap()
                )
            }
        } catch (e: Throwable) {
            // This catch covers decode failures and anything else thrown after the response
            // arrived, so request details can still be logged.
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tthrowable=${e.stackTraceToString()}"
            )
            val code = result.status.value
            val body = result.bodyAsText(Charsets.UTF_8)
            // The wrapper keeps the real status code and the raw body, but the result's own status
            // is -1.
            HttpResult(null, ResponseWrapper(code, ApiError(body, code, null), e), -1, null)
        }
    } catch (e: Throwable) {
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse",
            "api=getClientTokenAfterValidation, throwable=" + e.stackTraceToString()
        )
        // With no response, the wrapper carries only the throwable and the status is -1.
        HttpResult(null, ResponseWrapper(null, null, e), -1, null)
    }
