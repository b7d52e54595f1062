/*
 * Sends a join-conference request and turns every outcome into an HttpResult. A success status
 * returns the parsed JSON body with its status and headers. Any other status returns a
 * ResponseWrapper holding an ApiError built from the parsed error body. A failure while reading or
 * parsing a received response keeps the status in the wrapper but sets code -1. A failure of the
 * call itself yields -1 with no status at all. Each path logs through BaseMeetingsClient.logger
 * when one is set.
 */
package app.meetings

import meeting.api.MeetingApiClient
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import app.meetings.ResponseWrapper
import app.meetings.ApiError
import app.meetings.MeetingsRepositoryFlows as HttpResults
import app.meetings.ErrorResponse as ErrorBody

/**
 * meetingKey is sent as serviceId and surface as clientData. The other arguments pass straight
 * through to joinConference.
 */
internal suspend fun joinMeetingCoroutine3(
    client: MeetingApiClient,
    meetingKey: String,
    audioEnabled: Boolean,
    videoEnabled: Boolean,
    passCode: String?,
    isHost: Boolean,
    surface: JsonObject,
    waitingRoomData: String?,
    scheduledTime: Long?,
    isWebinar: Boolean
): HttpResult {
    return try {
        val response = client.joinConference(
            serviceId = meetingKey,
            audio = audioEnabled,
            video = videoEnabled,
            passcode = passCode,
            host = isHost,
            clientData = surface,
            waitingRoomData = waitingRoomData,
            scheduledJoinTime = scheduledTime,
            isWebinar = isWebinar
        )

        // This inner try lets failures after a response exists still report its status, which the
        // outer catch cannot do.
        try {
            val text = response.bodyAsText(Charsets.UTF_8)
            if (HttpResults.isSuccess(response.status)) {
                val responseData =
                    if (text.isNotEmpty()) HttpResults.json.decodeFromString(JsonElement.serializer(), text) else null
                val logger = BaseMeetingsClient.logger
                // Event polling calls are not logged
                if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                    logger.logD(
                        "RTCPMeetingsResponse",
                        "method=${response.request.method}, " +
                                "api=${response.call}, " +
                                "requestTime=${response.requestTime.timestamp}, " +
                                "responseTime=${response.responseTime.timestamp},\n" +
                                "\tresponseData=" + responseData
                    )
                }
                // Only the success path returns headers, flattened into a map.
                HttpResult(responseData, null, response.status.value, response.headers.toMap())
            } else {
                // An empty error body leaves error, code and message in ApiError null.
                val parsed =
                    if (text.isNotEmpty()) HttpResults.json.decodeFromString(ErrorBody.serializer(), text) else null
                // Unlike the success log, this error log has no path filter, so failed
                // event-polling calls are logged too.
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, " +
                            "api=${response.call}, " +
                            "requestTime=${response.requestTime.timestamp}, " +
                            "responseTime=${response.responseTime.timestamp},\n" +
                            "\terrorData=" + parsed
                )
                // On error, the data and headers are null, and the status appears both in the
                // wrapper and as the result code.
                HttpResult(
                    null,
                    ResponseWrapper(
                        response.status.value,
                        ApiError(parsed?.error, parsed?.code, parsed?.message)
                    ),
                    response.status.value,
                    null
                )
            }
        } catch (e: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, " +
                        "api=${response.call}, " +
                        "requestTime=${response.requestTime.timestamp}, " +
                        "responseTime=${response.responseTime.timestamp},\n" +
                        "\tthrowable=${e.stackTraceToString()}"
            )
            // ResponseWrapper keeps the real status, but the result code is -1, the same as when no
            // response arrived.
            val statusCode = response.status.value
            // If reading the body throws again here, the exception goes to the outer catch, and
            // the result then carries no status.
            val errorText = response.bodyAsText(Charsets.UTF_8)
            HttpResult(
                null,
                ResponseWrapper(statusCode, ApiError(errorText, statusCode, null), e),
                -1,
                null
            )
        }
    } catch (e: Throwable) {
        // This catch takes failures from joinConference itself, plus anything that escapes the
        // inner catch.
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse",
            "api=joinMeeting, throwable=" + e.stackTraceToString()
        )

        // -1 and a null status in ResponseWrapper mean no HTTP status is known.
        HttpResult(null, ResponseWrapper(null, null, e), -1, null)
    }
}
