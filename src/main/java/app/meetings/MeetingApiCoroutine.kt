package app.meetings

import app.api.ApiResponse
import app.holder.TaggedWrapper
import app.media2.CollectionUtils
import app.serialization.StopLiveTranscriptResponseSerializer
import app.tasks.ApiHelpers
import app.webrtc2.BaseMeetingsClient
import meeting.api.MeetingApiClient

internal class MeetingApiCoroutine(private val serviceHolder: TaggedWrapper) {

    /**
     * Each public call never throws. A failed cast, a failed client call or an escaping throwable
     * becomes a result with status -1, no data and no headers.
     */
    suspend fun retry(conferenceId: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.retryConference(conferenceId)
            process(response, StopLiveTranscriptResponseSerializer)
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=retry, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun stopLiveTranscript(conferenceId: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.stopLiveTranscription(conferenceId)
            process(response, StopLiveTranscriptResponseSerializer)
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=stopLiveTranscript, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun getParticipantsDetails(conferenceId: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.getParticipantsDetails(conferenceId)
            process(response, GetParticipantsDetailsResponseSerializer)
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=getParticipantsDetails, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun updateClientToken(conferenceId: String, participantId: String, clientToken: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.updateClientToken(conferenceId, participantId, clientToken)
            process(response, UpdateClientTokenResponseSerializer)
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=updateClientToken, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    /**
     * serializer is used only for a body on the success path; error bodies always use
     * ErrorResponseSerializer.
     */
    private suspend fun process(response: ApiResponse, serializer: Any): HttpResult {
        try {
            val body = ApiHelpers.readBody(response, U9.a_2.a)
            // Any status that isRecoverableError rejects takes the error path, which returns no
            // data and no headers but keeps the real status code.
            if (!isRecoverableError(response.status())) {
                // An empty error body yields null error data, so every ApiError field is null.
                val errorData = if (body.isNotEmpty()) {
                    json.decode(body, ErrorResponseSerializer) as ErrorData?
                } else {
                    null
                }
                BaseMeetingsClient.logSink?.run {
                    logE("RTCPMeetingsResponse",
                        "method=${ApiHelpers.request(response).method}, api=${response.endpoint()}" +
                                ", requestTime=${response.requestTime().timestamp}, responseTime=${response.responseTime().timestamp}" +
                                ",\n\terrorData=$errorData")
                }
                return HttpResult(
                    null,
                    ResponseWrapper(response.status().code, ApiError(errorData?.error, errorData?.code, errorData?.message)),
                    response.status().code,
                    null
                )
            }

            // An empty success body gives null data, which is not treated as an error.
            val responseData = if (body.isNotEmpty()) {
                json.decode(body, serializer)
            } else {
                null
            }
            val logger = BaseMeetingsClient.logSink
            // wmsevent requests are not debug-logged
            if (logger != null && !response.endpoint().request().url.path().contains("wmsevent")) {
                logger.logD("RTCPMeetingsResponse",
                    "method=${ApiHelpers.request(response).method}, api=${response.endpoint()}" +
                            ", requestTime=${response.requestTime().timestamp}, responseTime=${response.responseTime().timestamp}" +
                            ",\n\tresponseData=$responseData")
            }

            // Only a successful result carries the response headers.
            return HttpResult(responseData, null, response.status().code, CollectionUtils.toMap(response.headers()))
        } catch (throwable: Throwable) {
            // The body could not be processed: report the raw body together with the throwable
            BaseMeetingsClient.logSink?.run {
                logE("RTCPMeetingsResponse",
                    "method=${ApiHelpers.request(response).method}, api=${response.endpoint()}" +
                            ", requestTime=${response.requestTime().timestamp}, responseTime=${response.responseTime().timestamp}" +
                            ",\n\tthrowable=${CollectionUtils.stackTraceToString(throwable)}")
            }
            val statusCode = response.status().code
            val rawBody = ApiHelpers.readBody(response, U9.a_2.a)
            // The status field is -1 here, as with transport failures; the real status code
            // survives only inside the wrapper, beside the raw body and the throwable.
            return HttpResult(null, ResponseWrapper(statusCode, ApiError(rawBody, statusCode, null), throwable), -1, null)
        }
    }

    private fun logFailure(throwable: Throwable, log: String) {
        BaseMeetingsClient.logSink?.run {
            org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.w(throwable, log, this, "RTCPMeetingsResponse")
        }
    }
}
