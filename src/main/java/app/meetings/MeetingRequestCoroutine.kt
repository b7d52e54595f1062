/*
 * Sends a layout update for a conference through the MeetingApiClient held by the repository and
 * folds outcomes into an HttpResult instead of throwing. A status that isRecoverableError returns
 * false for yields a decoded error body. A good status yields decoded data plus headers. A failure
 * while reading or decoding yields the status with the raw body, and a failure of the request
 * itself yields only the throwable. Each failure path is logged.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.util.toMap
import app.meeting.model.LayoutMode
import io.ktor.client.statement.bodyAsText
import meeting.api.MeetingApiClient
import io.ktor.client.statement.request
import kotlinx.serialization.builtins.serializer

internal suspend fun MeetingRequestCoroutine(
    repository: TaggedWrapper,
    conferenceId: String,
    request: LayoutMode,
    timeout: Long?
): HttpResult {
    try {
        // A repository whose value is not a MeetingApiClient fails the cast here and ends in the
        // outer catch.
        val result = (repository.value as MeetingApiClient).updateLayout(conferenceId, request, timeout)
        try {
            val bodyText = result.bodyAsText(Charsets.UTF_8)

            if (!MeetingsRepositoryFlows.isRecoverableError(result.status)) {
                // An empty body leaves errorBody null, so ApiError gets three nulls and only the
                // status code remains.
                val errorBody = if (bodyText.length > 0) {
                    MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, bodyText)
                } else {
                    null
                }
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=" + result.request.method + ", api=" + result.call + ", requestTime=" +
                            result.requestTime.timestamp + ", responseTime=" + result.responseTime.timestamp + "," + "\n\terrorData=$errorBody"
                )
                return HttpResult(
                    null,
                    ResponseWrapper(
                        result.status.value,
                        ApiError(
                            errorBody?.error,
                            errorBody?.code,
                            errorBody?.message
                        )
                    ),
                    result.status.value,
                    null
                )
            }

            // responseData is at most Unit, since Unit's serializer decodes the body; an empty
            // body gives null.
            val responseData = if (bodyText.length > 0) {
                MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), bodyText)
            } else {
                null
            }

            val logSink = BaseMeetingsClient.logger
            // Debug logging skips hosts containing wmsevent.
            if (logSink != null && !result.call.request.url.host.contains("wmsevent")) {
                logSink.logD(
                    "RTCPMeetingsResponse",
                    "method=" + result.request.method + ", api=" + result.call + ", requestTime=" +
                            result.requestTime.timestamp + ", responseTime=" + result.responseTime.timestamp + ",\n\tresponseData=$responseData"
                )
            }

            return HttpResult(
                responseData,
                null,
                result.status.value,
                result.headers.toMap()
            )
        } catch (exception: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=" + result.request.method + ", api=" + result.call + ", requestTime=" +
                        result.requestTime.timestamp + ", responseTime=" + result.responseTime.timestamp + ",\n\tthrowable=" + exception.stackTraceToString()
            )
            // The status value fills both the wrapper's status and ApiError's code, while the
            // HttpResult's own code is -1.
            val statusCode = result.status.value
            val errorCode = result.status.value
            // The body is read again to carry it in the error
            val errorText = result.bodyAsText(Charsets.UTF_8)
            // If the second bodyAsText above throws, this return is skipped and the outer catch
            // handles that exception.
            return HttpResult(
                null,
                ResponseWrapper(
                    statusCode,
                    ApiError(errorText, errorCode, null),
                    exception
                ),
                -1,
                null
            )
        }
    } catch (exception: Throwable) {
        // Reached when the call or cast fails before a response exists, or from the inner catch,
        // so no status is known.
        BaseMeetingsClient.logger?.logE("RTCPMeetingsResponse", "api=switchLayout, throwable=$exception")
        return HttpResult(
            null,
            ResponseWrapper(
                null,
                null,
                exception
            ),
            -1,
            null
        )
    }
}
