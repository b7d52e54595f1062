/*
 * Suspend function object that uploads a profile image through the repository's MeetingApiClient
 * and turns the HTTP response into an ApiResponse. A non-success status yields an error result
 * carrying the decoded ErrorResponse, while a success yields decoded data plus the response
 * headers. Any exception during the call or the decoding becomes an error result with status -1.
 * Cancellation is rethrown in both handlers so coroutine cancellation is not swallowed. Each
 * outcome is logged through the shared logger when one is set.
 */
package app.meetings

import app.holder.TaggedWrapper as MeetingApiRepository
import app.meetings.HttpResult as ApiResponse
import app.meetings.ResponseWrapper
import app.meetings.ApiError
import app.meetings.MeetingsRepositoryFlows as ApiSupport
import meeting.api.MeetingApiClient
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.decodeFromString
import app.meetings.BaseMeetingsClient as MeetingsLog
import kotlinx.serialization.builtins.serializer

internal class MeetingsRequestCoroutine(
    private val repository: MeetingApiRepository,
    private val tenantId: String,
    private val resourceId: String,
    private val requestBody: String,
    private val timeout: Long?,
) : suspend (CoroutineScope) -> ApiResponse {

    override suspend fun invoke(scope: CoroutineScope): ApiResponse {
        try {
            // The repository's value is cast to MeetingApiClient; a different type throws
            // ClassCastException, which the outer handler turns into an error result.
            val response = (repository.value as MeetingApiClient).uploadProfileImage(tenantId, resourceId, requestBody, timeout)
            try {
                val body = response.bodyAsText(Charsets.UTF_8)
                if (!ApiSupport.isSuccess(response.status)) {
                    // An empty error body yields an ApiError whose fields are all null.
                    val errorResponse = if (body.isNotEmpty()) {
                        ApiSupport.json.decodeFromString<ErrorResponse>(body)
                    } else {
                        null
                    }
                    MeetingsLog.logger?.logE(
                        "RTCPMeetingsResponse",
                        "method=${response.request.method}, api=${response.call}, " +
                            "requestTime=${response.requestTime.timestamp}, " +
                            "responseTime=${response.responseTime.timestamp},\n\terrorData=$errorResponse",
                    )
                    val error = ResponseWrapper(
                        response.status.value,
                        ApiError(errorResponse?.message, errorResponse?.code, errorResponse?.error),
                    )
                    // Error results carry no data and no headers, only the HTTP status.
                    return ApiResponse(null, error, response.status.value, null)
                }
                // Success bodies are decoded with Unit's serializer; an empty body gives null data
                // instead of a decode failure.
                val data = if (body.isNotEmpty()) ApiSupport.json.decodeFromString(Unit.serializer(), body) else null
                val logger = MeetingsLog.logger
                // Event posts are not logged on success.
                if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                    logger.logD(
                        "RTCPMeetingsResponse",
                        "method=${response.request.method}, api=${response.call}, " +
                            "requestTime=${response.requestTime.timestamp}, " +
                            "responseTime=${response.responseTime.timestamp},\n\tresponseData=$data",
                    )
                }
                return ApiResponse(data, null, response.status.value, response.headers.toMap())
            } catch (throwable: Throwable) {
                // Rethrown first so that cancellation propagates instead of becoming an error
                // result.
                if (throwable is CancellationException) throw throwable
                MeetingsLog.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, " +
                        "requestTime=${response.requestTime.timestamp}, " +
                        "responseTime=${response.responseTime.timestamp},\n\tthrowable=${throwable.stackTraceToString()}",
                )
                val code = response.status.value
                // The body is read again so that its raw text becomes the ApiError message; the
                // HTTP code stays in the wrapper while the result's status is -1.
                val body = response.bodyAsText(Charsets.UTF_8)
                return ApiResponse(null, ResponseWrapper(code, ApiError(body, code, null), throwable), -1, null)
            }
        } catch (e: Throwable) {
            if (e is CancellationException) throw e
            // Reached when the call itself fails or the inner handler throws, so no response is
            // reported: the wrapper has no code or error and the status is -1.
            MeetingsLog.logger?.logE("RTCPMeetingsResponse", "api=profileImage, throwable=" + e.stackTraceToString())
            return ApiResponse(null, ResponseWrapper(null, null, e), -1, null)
        }
    }
}
