package app.meetings

import app.client.BaseMeetingsClient
import app.dispatch.TextCharsets
import app.holder.TaggedWrapper
import app.media2.CollectionUtils
import app.tasks.ApiHelpers
import meeting.api.MeetingApiClient

private suspend fun fetchMeetingResponse(
    client: TaggedWrapper,
    enableKey: String,
    disableKey: Long?
): HttpResult {
    // The outer catch handles failure of the call itself. No response exists then, so the status
    // in the wrapper is null.
    return try {
        val responseData = (client.value as MeetingApiClient).unmuteVideo(enableKey, disableKey)
        try {
            // The body is read here. The inner catch reads it again to keep the raw text as the
            // error.
            val bodyString = ApiHelpers.bodyText(responseData, TextCharsets.DEFAULT)
            // When isRecoverableError is false for the status, the body is decoded as
            // ErrorPayload. Otherwise it is decoded as UnmuteVideoResponse. An empty body gives
            // null in both branches, with no decode attempt.
            if (!MeetingsRepository.isRecoverableError(responseData.status())) {
                val response = if (bodyString.isNotEmpty()) {
                    MeetingsRepository.json.decode(bodyString, ErrorPayload.serializer())
                } else null
                
                BaseMeetingsClient.logger?.run {
                    logE(
                        "RTCPMeetingsResponse",
                        "method=${ApiHelpers.requestOf(responseData).method}, api=${responseData.endpoint()}, " +
                        "requestTime=${responseData.requestTime().timestamp}, " +
                        "responseTime=${responseData.responseTime().timestamp},\n" +
                        "\terrorData=$response"
                    )
                }
                
                // All three fields stay null when the body was empty.
                val errorResponse = ErrorResponse(
                    error = response?.error,
                    code = response?.code,
                    message = response?.message
                )
                val responseObj = ResponseWrapper(responseData.status().code, errorResponse)
                HttpResult(
                    success = null,
                    error = responseObj,
                    statusCode = responseData.status().code,
                    additionalInfo = null
                )
            } else {
                val success = if (bodyString.isNotEmpty()) {
                    MeetingsRepository.json.decode(bodyString, UnmuteVideoResponse.serializer())
                } else null
                
                // Responses of wmsevent calls are not logged.
                if (!responseData.endpoint().request().url.path().contains("wmsevent")) {
                    BaseMeetingsClient.logger?.run {
                        logD(
                            "RTCPMeetingsResponse",
                            "method=${ApiHelpers.requestOf(responseData).method}, api=${responseData.endpoint()}, " +
                            "requestTime=${responseData.requestTime().timestamp}, " +
                            "responseTime=${responseData.responseTime().timestamp},\n" +
                            "\tresponseData=${success}"
                        )
                    }
                }
                
                // Only this branch carries the response headers, as additionalInfo.
                HttpResult(
                    success = success,
                    error = null,
                    statusCode = responseData.status().code,
                    additionalInfo = CollectionUtils.toLinkedMap(responseData.headers())
                )
            }
        } catch (e: Throwable) {
            // Reached when reading, decoding or logging throws after a response arrived.
            BaseMeetingsClient.logger?.run {
                logE(
                    "RTCPMeetingsResponse",
                    "method=${ApiHelpers.requestOf(responseData).method}, api=${responseData.endpoint()}, " +
                    "requestTime=${responseData.requestTime().timestamp}, " +
                    "responseTime=${responseData.responseTime().timestamp},\n" +
                    "\tthrowable=${CollectionUtils.stackTraceOf(e)}"
                )
            }
            // If reading the body fails again here, the outer catch builds the result instead.
            val bodyString = ApiHelpers.bodyText(responseData, TextCharsets.DEFAULT)
            val errorResponse = ErrorResponse(
                error = bodyString,
                code = responseData.status().code,
                message = null
            )
            // statusCode is -1, while the wrapper keeps the real HTTP status and the throwable.
            HttpResult(
                success = null,
                error = ResponseWrapper(responseData.status().code, errorResponse, e),
                statusCode = -1,
                additionalInfo = null
            )
        }
    } catch (e: Throwable) {
        BaseMeetingsClient.logger?.logE("RTCPMeetingsResponse", "api=enableVideo, throwable=$e")
        HttpResult(
            success = null,
            error = ResponseWrapper(null, null, e),
            statusCode = -1,
            additionalInfo = null
        )
    }
}
