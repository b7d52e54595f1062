/*
 * Sends a batch of ICE candidates through the MeetingApiClient held in a TaggedWrapper and turns
 * the HTTP response into an HttpResult instead of throwing. The outer try covers the request
 * itself, and the inner try covers reading and decoding the body; each level logs to
 * BaseMeetingsClient.logSink when one is set. A failure before any response exists yields a result
 * with status -1 and only the throwable. A failure after a response keeps the real status inside
 * the ResponseWrapper.
 */
package app.meetings

import meeting.api.MeetingApiClient
import kotlinx.serialization.builtins.serializer
import app.holder.TaggedWrapper
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap

suspend fun meetingRequestCoroutine2(httpTask: TaggedWrapper, conferenceID: String, participantId: String,
                                     candidates: List<String>, waitForScreenShareReady: Boolean,
                                     disableCharts: Boolean, eventTimeStamp: Long?): HttpResult {
    try {
        // The cast assumes the wrapper holds a MeetingApiClient; any other value throws
        // ClassCastException, which the outer catch turns into a -1 result.
        val response: HttpResponse = (httpTask.value as MeetingApiClient).sendPeerIceCandidates(
            conferenceID, participantId, candidates, waitForScreenShareReady, disableCharts, eventTimeStamp)
        try {
            val body: String = response.bodyAsText(Charsets.UTF_8)

            // Statuses that isRecoverableError rejects take the error path; an empty body gives a
            // null errorResponse, so the ApiError is built from three nulls.
            if (MeetingsRepositoryFlows.isRecoverableError(response.status).not()) {
                val errorResponse = if (body.isNotEmpty()) MeetingsRepositoryFlows.cachedState.decodeFromString(ErrorResponseSerializer, body) else null
                BaseMeetingsClient.logSink?.logE("RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\terrorData=$errorResponse")
                return HttpResult(null, ResponseWrapper(response.status.value, ApiError(errorResponse?.error, errorResponse?.code, errorResponse?.message)), response.status.value, null)
            }

            val deserialized = if (body.isNotEmpty()) MeetingsRepositoryFlows.cachedState.decodeFromString(Unit.serializer(), body) else null
            val sink = BaseMeetingsClient.logSink
            // Success responses are debug-logged only when a sink exists and the string from
            // url.b() does not contain "wmsevent".
            if (sink != null && !response.call.request.url.encodedPath.contains("wmsevent")) {
                sink.logD("RTCPMeetingsResponse",
                    "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tresponseData=$deserialized")
            }
            return HttpResult(deserialized, null, response.status.value, response.headers.toMap())
        } catch (e: Throwable) {
            // Reading or decoding the body failed: report the raw body together with the status code
            BaseMeetingsClient.logSink?.logE("RTCPMeetingsResponse",
                "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp},\n\tthrowable=${e.stackTraceToString()}")
            val statusCode = response.status.value
            // The third argument is -1 here even though a status was received; the real code stays
            // in ResponseWrapper and ApiError, with the raw body as the error text.
            return HttpResult(null, ResponseWrapper(statusCode, ApiError(response.bodyAsText(Charsets.UTF_8), statusCode, null), e), -1, null)
        }
    } catch (e: Throwable) {
        if (BaseMeetingsClient.logSink != null) {
            BaseMeetingsClient.logSink?.logE("RTCPMeetingsResponse", "api=sendScreenShareIceCandidates, throwable=" + e.stackTraceToString())
        }
        return HttpResult(null, ResponseWrapper(null, null, e), -1, null)
    }
}
