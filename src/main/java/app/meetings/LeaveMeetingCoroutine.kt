/*
 * Wraps the leave-meeting API call in a coroutine block that turns failures into an HttpResult
 * rather than throwing them. The outer try covers getting the client and making the call, and the
 * inner one covers reading and decoding the response. A failure is therefore reported with the
 * status the response gave, or with the code -1 when no usable result came back. Error and success
 * responses are logged through BaseMeetingsClient.logger when a logger is set.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.serializer
import meeting.api.MeetingApiClient
import app.meetings.ResponseWrapper as ResponseError
import app.meetings.MeetingsRepositoryFlows.isRecoverableError as isSuccessful
import app.meetings.MeetingsRepositoryFlows.cachedState as meetingsJson

/**
 * Builds the block that calls the leave-meeting API and turns its response,
 * or any failure on the way, into an [HttpResult].
 */
internal fun leaveMeetingBlock(
    apiHolder: TaggedWrapper,
    conferenceId: String?,
    module: String?,
    actionId: String?,
    requestTime: Long?
): suspend CoroutineScope.() -> HttpResult = {
    try {
        // The holder's value is cast to MeetingApiClient, and a failed cast lands in the outer
        // catch.
        val api = apiHolder.value as MeetingApiClient
        val response = api.leaveConference(conferenceId, module, actionId, requestTime)
        try {
            val body = response.bodyAsText(Charsets.UTF_8)
            // isSuccessful is an imported alias; when it rejects the status, the body is read as
            // an ErrorResponse.
            if (!isSuccessful(response.status)) {
                // An empty body gives no ErrorResponse, so the ApiError is built with all three of
                // its fields null.
                val errorResponse = if (body.isNotEmpty()) {
                    meetingsJson.decodeFromString(ErrorResponse.serializer(), body)
                } else {
                    null
                }
                val logger = BaseMeetingsClient.logger
                if (logger != null) {
                    val method = response.request.method
                    val call = response.call
                    val requestTimestamp = response.requestTime.timestamp
                    val responseTimestamp = response.responseTime.timestamp
                    logger.logE(
                        "RTCPMeetingsResponse",
                        "method=" + method + ", api=" + call + ", requestTime=" + requestTimestamp +
                            ", responseTime=" + responseTimestamp + ",\n\terrorData=" + errorResponse
                    )
                }
                val statusCode = response.status.value
                val apiError = ApiError(errorResponse?.message, errorResponse?.errorNum, errorResponse?.errorCode)
                // The failure result has no data, carries the HTTP status both inside
                // ResponseError and as the result code, and has no headers.
                HttpResult(null, ResponseError(statusCode, apiError), response.status.value, null)
            } else {
                // A non-empty success body is decoded with the Unit serializer, and a body that
                // fails to decode throws into the inner catch.
                val data = if (body.isNotEmpty()) {
                    meetingsJson.decodeFromString(Unit.serializer(), body)
                } else {
                    null
                }
                val logger = BaseMeetingsClient.logger
                // WMS event responses are not logged on success
                if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                    val method = response.request.method
                    val call = response.call
                    val requestTimestamp = response.requestTime.timestamp
                    val responseTimestamp = response.responseTime.timestamp
                    logger.logD(
                        "RTCPMeetingsResponse",
                        StringBuilder("method=").append(method).append(", api=").append(call)
                            .append(", requestTime=").append(requestTimestamp)
                            .append(", responseTime=").append(responseTimestamp)
                            .append(",\n\tresponseData=").append(data).toString()
                    )
                }
                // Only a successful result carries the response headers, converted to a map.
                HttpResult(data, null, response.status.value, response.headers.toMap())
            }
        } catch (throwable: Throwable) {
            val logger = BaseMeetingsClient.logger
            if (logger != null) {
                val method = response.request.method
                val call = response.call
                val requestTimestamp = response.requestTime.timestamp
                val responseTimestamp = response.responseTime.timestamp
                val stackTrace = throwable.stackTraceToString()
                logger.logE(
                    "RTCPMeetingsResponse",
                    "method=" + method + ", api=" + call + ", requestTime=" + requestTimestamp +
                        ", responseTime=" + responseTimestamp + ",\n\tthrowable=" + stackTrace
                )
            }
            // Here the status code fills both statusCode and errorNum, the raw body becomes the
            // message, and the result code is -1; for example, a 200 response with an undecodable
            // body returns code -1 with errorNum 200.
            val statusCode = response.status.value
            val errorNum = response.status.value
            // If reading the body fails again here, the exception reaches the outer catch.
            val body = response.bodyAsText(Charsets.UTF_8)
            HttpResult(null, ResponseError(statusCode, ApiError(body, errorNum, null), throwable), -1, null)
        }
    } catch (e: Throwable) {
        val logger = BaseMeetingsClient.logger
        if (logger != null) {
            logger.logE("RTCPMeetingsResponse", "api=leaveMeeting, throwable=" + e.stackTraceToString())
        }
        // With no usable response there is no status or ApiError, only the throwable and the code
        // -1.
        HttpResult(null, ResponseError(null, null, e), -1, null)
    }
}
