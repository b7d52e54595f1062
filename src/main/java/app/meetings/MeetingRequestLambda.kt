/*
 * Sends one bandwidth layout request for a meeting and turns every outcome into an HttpResult
 * instead of throwing. run casts the wrapped client, sends, reads the body as UTF-8 and branches
 * on MeetingsRepositoryFlows.isRecoverableError. A rejected status yields an error wrapper built
 * from the decoded ErrorResponse; otherwise the body is decoded and returned with the headers.
 * Failures while handling a response keep its status and raw body, while failures before any
 * response carry only the throwable, both with -1 as the result status.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.client.statement.bodyAsText
import meeting.api.MeetingApiClient
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer

class MeetingRequestLambda(

    private val client: TaggedWrapper,
    private val meetingId: String,
    private val mode: Int,
    private val payload: String?

) {

    suspend fun run(): HttpResult {
        try {

            // A wrapped value that is not a MeetingApiClient throws here and lands in the outer
            // catch; this local shadows the constructor property.
            val client = client.value as MeetingApiClient

            val response = client.sendBandwidthLayout(meetingId, mode, payload)

            try {
                val body = response.bodyAsText(Charsets.UTF_8)

                // When isRecoverableError returns false for the status, the body is treated as an
                // error payload and the real status is returned.
                if (!MeetingsRepositoryFlows.isRecoverableError(response.status)) {

                    var errorDto: ErrorResponse? = null

                    // An empty body leaves errorDto null, so ApiError gets null error, code and
                    // message; a body that fails to decode jumps to the inner catch.
                    if (body.isNotEmpty()) {
                        errorDto = MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, body)
                    }

                    BaseMeetingsClient.logger?.logE(
                        tag = "RTCPMeetingsResponse",
                        message = "method=${response.request.method}" + ", api=${response.call}" + ", requestTime=${response.requestTime.timestamp}" + ", responseTime=${response.responseTime.timestamp}" + ",\n\terrorData=$errorDto"
                    )

                    return HttpResult(
                        null, ResponseWrapper(
                            response.status.value, ApiError(
                                errorDto?.error, code = errorDto?.code, message = errorDto?.message
                            )
                        ), response.status.value, null
                    )
                }

                // A non-empty body must decode as Unit, so data is only Unit or null; a body
                // Unit's serializer rejects throws into the inner catch.
                val data: Any? = if (body.isNotEmpty()) MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), body) else null

                val logger = BaseMeetingsClient.logger
                // Success logging is skipped for any path containing "wmsevent", and for every
                // request when no logger is set.
                if (logger != null && !response.call.request.url.encodedPath.contains("wmsevent")) logger.logD(
                    tag = "RTCPMeetingsResponse",
                    message = "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tresponseData=$data"
                )

                return HttpResult(
                    data,
                    null,
                    response.status.value,
                    response.headers.toMap()
                )
            } catch (throwable: Throwable) {
                // A response arrived but could not be handled: report it together with its raw body.
                BaseMeetingsClient.logger?.logE(
                    tag = "RTCPMeetingsResponse",
                    message = "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tthrowable=${throwable.stackTraceToString()}"
                )

                // The status goes into both the wrapper's code and ApiError's code, and the raw
                // body into ApiError's first field, while HttpResult itself carries -1.
                val failureCode = response.status.value
                val code = response.status.value
                val errorBody = response.bodyAsText(Charsets.UTF_8)

                return HttpResult(
                    null, ResponseWrapper(
                        failureCode, ApiError(
                            errorBody, code = code, message = null
                        ), throwable
                    ), -1, null
                )
            }
        } catch (throwable: Throwable) {
            // Reached when the cast or the send fails, so no status or body exists and the wrapper
            // holds only the throwable.
            val logger = BaseMeetingsClient.logger
            if (logger != null) {
                logger.logE("RTCPMeetingsResponse", "api=bandwidthAcknowledgement, throwable=" + throwable.stackTraceToString())
            }

            return HttpResult(
                null, ResponseWrapper(
                    null, null, throwable
                ), -1, null
            )
        }
    }
}
