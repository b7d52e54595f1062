/*
 * Wraps calls on a meetings API client so each public suspend function returns an HttpResult
 * instead of throwing. Every public method takes the client from the shared holder, makes one
 * request and passes the response to process with the deserializer for that endpoint. Any
 * throwable before that point is logged and turned into a result with status -1 that carries the
 * throwable. process reads the body as UTF-8 and branches on
 * MeetingsRepositoryFlows.isRecoverableError. It decodes either an error payload or the success
 * payload, logs through the optional BaseMeetingsClient.logSink, and packs data, error, status and
 * headers into HttpResult.
 */
package app.meetings

import io.ktor.client.statement.HttpResponse
import app.holder.TaggedWrapper
import io.ktor.util.toMap
import kotlinx.serialization.DeserializationStrategy
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import meeting.api.MeetingApiClient
import kotlinx.serialization.json.JsonElement

/**
 * The holder is read on every call rather than cached, so each request uses whatever client it
 * holds at that moment.
 */
internal class MeetingApiCoroutine(private val serviceHolder: TaggedWrapper) {

    suspend fun retry(conferenceId: String): HttpResult {
        return try {
            // If the holder's value is not a MeetingApiClient, the cast throws ClassCastException,
            // which the catch below turns into a failed result like any request error.
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.retryConference(conferenceId)
            process(response, JsonElement.serializer())
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=retry, throwable=")
            // Status -1 marks a result where no response was processed; data and headers are null
            // and the throwable is kept for the caller.
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun stopLiveTranscript(conferenceId: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.stopLiveTranscription(conferenceId)
            process(response, JsonElement.serializer())
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=stopLiveTranscript, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun getParticipantsDetails(conferenceId: String): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.getParticipantsDetails(conferenceId)
            // The other calls decode into a generic JsonElement, but this one decodes into the
            // participants-details model.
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
            process(response, JsonElement.serializer())
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=updateClientToken, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    suspend fun sendAnswer(conferenceId: String, media: MediaType, description: String, iceCandidate: String?, isReconnection: Boolean, timeoutSeconds: Long?): HttpResult {
        return try {
            val apiClient = serviceHolder.value as MeetingApiClient
            val response = apiClient.sendAnswer(conferenceId, media, description, iceCandidate, isReconnection, timeoutSeconds)
            process(response, JsonElement.serializer())
        } catch (throwable: Throwable) {
            logFailure(throwable, "api=sendAnswer, throwable=")
            HttpResult(null, ResponseWrapper(null, null, throwable), -1, null)
        }
    }

    /**
     * serializer is typed Any so one helper can take both JsonElement.serializer() and custom
     * serializers. It is cast to DeserializationStrategy only on the success path, so a wrong type
     * throws there and is caught below.
     */
    private suspend fun process(response: HttpResponse, serializer: Any): HttpResult {
        try {
            val body = response.bodyAsText(Charsets.UTF_8)
            // The error path is taken when isRecoverableError returns false. For example, such a
            // response with an empty body gives errorData null, so the result holds ApiError(null,
            // null, null) and the real status in both the wrapper and the result.
            if (!MeetingsRepositoryFlows.isRecoverableError(response.status)) {
                val errorData = if (body.isNotEmpty()) {
                    MeetingsRepositoryFlows.json.decodeFromString(ErrorResponseSerializer, body)
                } else {
                    null
                }
                BaseMeetingsClient.logSink?.run {
                    logE("RTCPMeetingsResponse",
                        "method=${response.request.method}, api=${response.call}" +
                                ", requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp}" +
                                ",\n\terrorData=$errorData")
                }
                return HttpResult(
                    null,
                    ResponseWrapper(response.status.value, ApiError(errorData?.error, errorData?.code, errorData?.message)),
                    response.status.value,
                    null
                )
            }

            // An empty success body yields null data rather than a decode error, so callers can
            // see null data together with a normal status.
            val responseData = if (body.isNotEmpty()) {
                MeetingsRepositoryFlows.json.decodeFromString(serializer as DeserializationStrategy<Any?>, body)
            } else {
                null
            }
            val logger = BaseMeetingsClient.logSink
            // wmsevent requests are not debug-logged
            if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                logger.logD("RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}" +
                            ", requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp}" +
                            ",\n\tresponseData=$responseData")
            }

            // Only this success path returns the response headers, converted to a plain map.
            return HttpResult(responseData, null, response.status.value, response.headers.toMap())
        } catch (throwable: Throwable) {
            // The body could not be processed: report the raw body together with the throwable
            BaseMeetingsClient.logSink?.run {
                logE("RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}" +
                            ", requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp}" +
                            ",\n\tthrowable=${throwable.stackTraceToString()}")
            }
            // For example, a body that is not valid JSON lands here. The result keeps the real
            // status inside ApiError and the wrapper, but -1 as its own status, and the raw body
            // text becomes ApiError's first field.
            val statusCode = response.status.value
            val rawBody = response.bodyAsText(Charsets.UTF_8)
            return HttpResult(null, ResponseWrapper(statusCode, ApiError(rawBody, statusCode, null), throwable), -1, null)
        }
    }

    /**
     * log is a prefix ending in "throwable=", and the full stack trace is appended to it. Nothing
     * is logged when logSink is null.
     */
    private fun logFailure(throwable: Throwable, log: String) {
        BaseMeetingsClient.logSink?.run {
            logE("RTCPMeetingsResponse", log + throwable.stackTraceToString())
        }
    }
}
