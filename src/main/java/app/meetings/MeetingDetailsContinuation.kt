/*
 * Calls updateIpVersion on the MeetingApiClient held in a TaggedWrapper and turns the response
 * into an HttpResult. On success the result carries the decoded MeetingInfo, the status code and
 * the headers. On failure it carries an ApiError decoded from the error body. An inner try covers
 * reading and decoding the body. The outer try covers the cast and the request itself and returns
 * status -1 with the throwable.
 */
package app.meetings

import app.holder.TaggedWrapper
import app.meetings.BaseMeetingsClient as MeetingsLog
import app.meetings.MeetingInfo
import io.ktor.util.toMap
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import meeting.api.MeetingApiClient

suspend fun getMeetingDetails(
    apiManager: TaggedWrapper,
    meetingKey: String,
    accessToken: String
): HttpResult {
    return try {
        // If the wrapped value is not a MeetingApiClient, the cast throws and the outer catch
        // returns the -1 result.
        val proxy = apiManager.value as MeetingApiClient
        val response = proxy.updateIpVersion(meetingKey, accessToken)
        try {
            val meetingDetailsApiResponseString = response.bodyAsText(Charsets.UTF_8)
            // A true result from isRecoverableError is treated here as the success case; anything
            // else takes the error branch.
            val isSuccess = MeetingsRepositoryFlows.isRecoverableError(response.status)

            var meetingDetailsFromNetworkCall: MeetingInfo?

            if (!isSuccess) {
                // An empty error body gives a null errorResponse, so the error, code and message
                // of the ApiError are all null.
                val errorResponse = if (meetingDetailsApiResponseString.isNotEmpty()) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString<ErrorResponse>(
                        meetingDetailsApiResponseString
                    )
                } else {
                    null
                }

                MeetingsLog.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}" +
                        ", responseTime=${response.responseTime.timestamp},\n\terrorData=$errorResponse"
                )

                // This return leaves the whole function, so the error result keeps the real HTTP
                // status code and carries no headers.
                return HttpResult(
                    null,
                    ResponseWrapper(
                        response.status.value,
                        ApiError(
                            errorResponse?.error,
                            errorResponse?.code,
                            errorResponse?.message,
                        )
                    ),
                    response.status.value,
                    null
                )
            }

            // An empty success body still produces a result with null data, together with the
            // status code and headers.
            meetingDetailsFromNetworkCall = if (meetingDetailsApiResponseString.isNotEmpty()) {
                MeetingsRepositoryFlows.cachedState.decodeFromString<MeetingInfo>(
                    meetingDetailsApiResponseString
                )
            } else {
                null
            }

            val logger = MeetingsLog.logger
            // Responses of wmsevent requests are not logged
            if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                logger.logD(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}" +
                        ", responseTime=${response.responseTime.timestamp},\n\tresponseData=$meetingDetailsFromNetworkCall"
                )
            }

            HttpResult(
                meetingDetailsFromNetworkCall,
                null,
                response.status.value,
                response.headers.toMap()
            )
        } catch (e: Throwable) {
            MeetingsLog.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}" +
                    ", responseTime=${response.responseTime.timestamp},\n\tthrowable=${e.stackTraceToString()}"
            )
            val statusCode = response.status.value
            // The body is read again for the error text; if that read throws, the exception
            // reaches the outer catch and the result has no status code.
            val errorBody = response.bodyAsText(Charsets.UTF_8)
            // The result's own status is -1 even though the ResponseWrapper keeps the real status
            // code.
            HttpResult(null, ResponseWrapper(statusCode, ApiError(errorBody, statusCode, null), e), -1, null)
        }
    } catch (ex: Throwable) {
        MeetingsLog.logger?.logE(
            "RTCPMeetingsResponse",
            "api=getMeetingDetails, throwable=" + ex.stackTraceToString()
        )
        HttpResult(null, ResponseWrapper(null, null, ex), -1, null)
    }
}
