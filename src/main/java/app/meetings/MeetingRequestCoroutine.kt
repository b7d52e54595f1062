package app.meetings

import app.callback.BaseMeetingsClient
import app.holder.TaggedWrapper
import app.media2.CollectionUtils
import app.meeting.model.LayoutMode
import app.tasks.ApiHelpers
import meeting.api.MeetingApiClient

/**
 * Sends a layout update and turns each outcome into an HttpResult. A non-success status keeps that
 * status as code. An exception caught here gives code -1.
 */
private suspend fun MeetingRequestCoroutine(
    repository: TaggedWrapper,
    conferenceId: String,
    request: LayoutMode,
    timeout: Long?
): HttpResult {
    // This outer catch covers failures before a response exists, such as the cast or the call
    // itself. No status is known there, so error.code is null.
    try {
        val result = (repository.value as MeetingApiClient).updateLayout(conferenceId, request, timeout)
        try {
            // The body is read before the status check so that both the error and success paths
            // can use it.
            val bodyText = ApiHelpers.readBody(result, Charsets.UTF_8)

            if (!MeetingsRepositoryFlows.isRecoverableError(result.status())) {
                // An empty body skips parsing, and the ApiError then carries only nulls.
                val errorBody = if (bodyText.length > 0) {
                    MeetingsRepositoryFlows.cachedState.a(bodyText, ErrorResponseSerializer)
                } else {
                    null
                }
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=" + ApiHelpers.request(result).method + ", api=" + result.api() + ", requestTime=" +
                            result.requestTime().getTime() + ", responseTime=" + result.responseTime()
                        .getTime() + "," + "\n\terrorData=$errorBody"
                )
                return HttpResult(
                    data = null,
                    error = ResponseWrapper(
                        code = result.status().code,
                        body = ApiError(
                            errorBody?.error,
                            errorBody?.code,
                            errorBody?.message
                        )
                    ),
                    code = result.status().code,
                    headers = null
                )
            }

            val responseData = if (bodyText.length > 0) {
                MeetingsRepositoryFlows.cachedState.a(bodyText, pa.C0_2.b)
            } else {
                null
            }

            val logSink = BaseMeetingsClient.logger
            // Successful responses from hosts containing "wmsevent" are not debug-logged. Error
            // responses are still logged.
            if (logSink != null && !result.api().request().url.host().contains("wmsevent")) {
                logSink.logD(
                    "RTCPMeetingsResponse",
                    "method=" + ApiHelpers.request(result).method + ", api=" + result.api() + ", requestTime=" +
                            result.requestTime().getTime() + ", responseTime=" + result.responseTime()
                        .getTime() + ",\n\tresponseData=$responseData"
                )
            }

            return HttpResult(
                data = responseData,
                error = null,
                code = result.status().code,
                headers = CollectionUtils.toMap(result.headers())
            )
        } catch (exception: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=" + ApiHelpers.request(result).method + ", api=" + result.api() + ", requestTime=" +
                        result.requestTime().getTime() + ", responseTime=" + result.responseTime()
                    .getTime() + ",\n\tthrowable=" + CollectionUtils.errorText(exception)
            )
            val statusCode = result.status().code
            val errorCode = result.status().code
            // The body is read again to carry it in the error
            val errorText = ApiHelpers.readBody(result, Charsets.UTF_8)
            return HttpResult(
                data = null,
                error = ResponseWrapper(
                    code = statusCode,
                    body = ApiError(errorText, errorCode, null),
                    exception = exception
                ),
                code = -1,
                headers = null
            )
        }
    } catch (exception: Throwable) {
        BaseMeetingsClient.logger?.logE("RTCPMeetingsResponse", "api=switchLayout, throwable=$exception")
        return HttpResult(
            data = null,
            error = ResponseWrapper(
                code = null,
                body = null,
                exception = exception
            ),
            code = -1,
            headers = null
        )
    }
}
