package app.meetings

import app.client.BaseMeetingsClient
import app.holder.TaggedWrapper
import app.media2.CollectionUtils
import app.tasks.ApiHelpers
import meeting.api.MeetingApiClient

/**
 * Never returns normally with a thrown failure. Any Throwable becomes an HttpResult whose
 * statusCode is -1 and whose wrapper holds the exception.
 */
internal suspend fun requestMeeting(
    holder: TaggedWrapper,
    conferenceId: String,
    retries: Int,
): HttpResult {
    return try {
        // A failed cast here is caught by the outer catch, so the result has no HTTP status.
        val client = holder.value as MeetingApiClient
        val response = client.sendUpstreamMaxBitrate(
            conferenceId = conferenceId,
            retryCount = retries
        )
        try {
            val responseString = ApiHelpers.readBody(response, U9.a_2.a)
            // The body is read once before the branch. An empty body gives null data instead of
            // being parsed.
            if (ErrorParser.isEmptyBody(response.status)) {
                val responseData = if (responseString.isNotEmpty()) {
                    ErrorParser.json.decodeFromString(pa.C0_2.b, responseString)
                } else null
                BaseMeetingsClient.logger?.let { logger ->
                    if (!response.api.request.url.b().contains("wmsevent")) {
                        logger.logD(
                            "RTCPMeetingsResponse",
                            "method=${ApiHelpers.getContext(response).method}, api=${response.api}, requestTime=${response.requestTime.time}, responseTime=${response.responseTime.time},\n\tresponseData=$responseData"
                        )
                    }
                }
                HttpResult(
                    responseString = responseData,
                    responseWrapper = null,
                    statusCode = response.status.code,
                    headers = CollectionUtils.toHeaderMap(response.headers())
                )
            } else {
                val errorData = if (responseString.isNotEmpty()) {
                    ErrorParser.json.decodeFromString(ErrorDeserializer, responseString)
                } else null
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${ApiHelpers.getContext(response).method}, api=${response.api}, requestTime=${response.requestTime.time}, responseTime=${response.responseTime.time},\n\terrorData=$errorData"
                )
                val responseWrapper = ResponseWrapper(
                    httpStatus = response.status.code,
                    errorResponse = ErrorDetail(
                        error = errorData?.error,
                        message = errorData?.message,
                        code = errorData?.code
                    )
                )
                // Error results carry no headers. Headers are only converted on the success path.
                HttpResult(
                    responseString = null,
                    responseWrapper = responseWrapper,
                    statusCode = response.status.code,
                    headers = null
                )
            }
        } catch (error: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "method=${ApiHelpers.getContext(response).method}, api=${response.api}, requestTime=${response.requestTime.time}, responseTime=${response.responseTime.time},\n\tthrowable=${CollectionUtils.describeThrowable(error)}"
            )
            // Decode or logging failures after a response arrives keep the real HTTP status in the
            // wrapper. The result's own statusCode is still -1.
            val httpStatus = response.status.code
            val statusCode = response.status.code
            // The body is read again so it can be reported with the failure.
            val body = ApiHelpers.readBody(response, U9.a_2.a)
            val responseWrapper = ResponseWrapper(
                httpStatus = httpStatus,
                errorResponse = ErrorDetail(
                    error = body,
                    message = null,
                    code = statusCode
                ),
                exception = error
            )
            // -1 means no usable result was produced, and it is never a real HTTP status.
            HttpResult(null, responseWrapper, -1, null)
        }
    } catch (cause: Throwable) {
        BaseMeetingsClient.logger?.let { logger ->
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.w(
                cause,
                "api=upStreamMaxBitrate, throwable=",
                logger,
                "RTCPMeetingsResponse"
            )
        }
        // httpStatus is null because the failure may have happened before any response existed.
        val responseWrapper = ResponseWrapper(httpStatus = null, errorResponse = null, exception = cause)
        HttpResult(null, responseWrapper, -1, null)
    }
}
