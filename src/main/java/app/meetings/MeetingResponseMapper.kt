package app.meetings

import app.network.MeetingsApi
import app.signaling.BaseMeetingsClient
import app.signaling.LogSink
import app.state.Holder
import app.media2.CollectionUtils
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import kotlinx.coroutines.CoroutineScope

/** Sends the AV status and maps the response or failure into an [HttpResult]. */
internal class MeetingResponseMapper(
    private val apiHolder: Holder,
    private val conferenceId: String,
    private val forceRefresh: Boolean,
    private val sinceTime: Long?,
) {
    suspend fun map(scope: CoroutineScope): HttpResult {
        try {
            val response = (apiHolder.value as MeetingsApi).sendAVStatus(conferenceId, forceRefresh, sinceTime)
            try {
                val body = response.bodyAsText()
                // When isRecoverableError is true for the status, the body is decoded as response
                // data. Otherwise it is decoded as an ErrorBody.
                if (MeetingsRepositoryFlows.isRecoverableError(response.status)) {
                    // An empty body gives null responseData rather than a decode failure.
                    val responseData = if (body.isNotEmpty()) {
                        MeetingsRepositoryFlows.cachedState.decodeFromString(pa.C0_2.b, body)
                    } else {
                        null
                    }
                    val log = BaseMeetingsClient.logSink
                    // Requests whose URL contains "wmsevent" are not debug-logged on this path.
                    if (log != null && !response.call.request.url.b().contains("wmsevent")) {
                        log.logD(
                            "RTCPMeetingsResponse",
                            "method=" + response.request.method +
                                ", api=" + response.call +
                                ", requestTime=" + response.requestTime.timestamp +
                                ", responseTime=" + response.responseTime.timestamp +
                                ",\n\tresponseData=" + responseData
                        )
                    }
                    // This is the only path that returns response headers. Every other result has
                    // a null headerMap.
                    return HttpResult(
                        responseData = responseData,
                        errorBody = null,
                        statusCode = response.status.value,
                        headerMap = CollectionUtils.toMap(response.headers)
                    )
                } else {
                    // An empty error body leaves errorData null, so every ErrorDetail field is
                    // null.
                    var errorData: ErrorBody? = null
                    if (body.isNotEmpty()) {
                        errorData = MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorBody.serializer(), body)
                    }
                    BaseMeetingsClient.logSink?.logE(
                        "RTCPMeetingsResponse",
                        "method=" + response.request.method +
                            ", api=" + response.call +
                            ", requestTime=" + response.requestTime.timestamp +
                            ", responseTime=" + response.responseTime.timestamp +
                            ",\n\terrorData=" + errorData
                    )
                    val errorBody = ResponseWrapper(
                        statusCode = response.status.value,
                        errorDetail = ErrorDetail(errorData?.error, errorData?.code, errorData?.message),
                    )
                    return HttpResult(
                        responseData = null,
                        errorBody = errorBody,
                        statusCode = response.status.value,
                        headerMap = null
                    )
                }
            } catch (t: Throwable) {
                // This catch covers failures in reading the body, decoding and logging. The real
                // status is kept inside errorBody, while the top-level statusCode is -1.
                BaseMeetingsClient.logSink?.logE(
                    "RTCPMeetingsResponse",
                    "method=" + response.request.method +
                        ", api=" + response.call +
                        ", requestTime=" + response.requestTime.timestamp +
                        ", responseTime=" + response.responseTime.timestamp +
                        ",\n\tthrowable=" + CollectionUtils.describe(t)
                )
                val statusCode = response.status.value
                val code = response.status.value
                // The body is read again here. If that throws, the outer catch turns it into a
                // mapFailure result.
                val text = response.bodyAsText()
                // The raw body text goes in the error field and the status code goes in the code
                // field.
                return HttpResult(
                    responseData = null,
                    errorBody = ResponseWrapper(
                        statusCode = statusCode,
                        errorDetail = ErrorDetail(text, code, null),
                        throwable = t,
                    ),
                    statusCode = -1,
                    headerMap = null
                )
            }
        } catch (e: Throwable) {
            // This is reached when the request itself fails with no response, or when the inner
            // catch throws.
            return mapFailure(BaseMeetingsClient.logSink, e)
        }
    }

    /**
     * No response exists here, so only the throwable is kept and statusCode is -1.
     */
    private fun mapFailure(log: LogSink?, throwable: Throwable): HttpResult {
        log?.logE(
            "RTCPMeetingsResponse",
            "api=sendAVStatus, throwable=" + CollectionUtils.describe(throwable)
        )
        return HttpResult(
            responseData = null,
            errorBody = ResponseWrapper(statusCode = null, errorDetail = null, throwable = throwable),
            statusCode = -1,
            headerMap = null
        )
    }
}
