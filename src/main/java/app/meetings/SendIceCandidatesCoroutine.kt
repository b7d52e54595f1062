/*
 * Sends ICE candidates for a conference through the meeting API client and turns the HTTP response
 * into an HttpResult, logging each path. For a non-success status, the JSON error body is decoded
 * into an ApiError. For a success status, the body is decoded as Unit. A throw while reading or
 * decoding gives result code -1 with the raw body, and a throw before any response exists goes
 * through failed.
 */
package app.meetings

import meeting.api.MeetingApiClient as RealMeetingApiClient
import app.meetings.BaseMeetingsClient.Companion as Logging
import app.meetings.MediaType
import app.meetings.ErrorResponse as ErrorData
import app.meetings.ResponseWrapper
import app.meetings.ApiError
import io.ktor.http.HttpStatusCode
import io.ktor.http.Url
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import io.ktor.util.toMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.builtins.serializer
import meeting.api.MeetingApiClient

internal class SendIceCandidatesCoroutine(
    private val impl: MeetingApiClient,
    private val conferenceId: String,
    private val conference: MediaType,
    private val iceCandidates: List<String>,
    private val startTrickleIce: Boolean,
    private val forceUpdate: Boolean,
    private val requestId: Long?,
) : suspend (CoroutineScope) -> HttpResult {

    override suspend fun invoke(scope: CoroutineScope): HttpResult {
        try {
            val response = (impl.client as RealMeetingApiClient).sendConferenceIceCandidates(
                conferenceId, conference, iceCandidates,
                startTrickleIce, forceUpdate, requestId,
            )

            // Both branches inside this try return from invoke, so failure is only set when
            // reading, decoding or logging throws. For example, a 200 whose body does not decode
            // as Unit lands here and is reported with result code -1 and the raw body as the error
            // message.
            val failure = try {
                val body = response.bodyAsText(Charsets.UTF_8)
                if (!isSuccessful(response.status)) {
                    // An empty error body gives null errorData, so every ApiError field is
                    // null.
                    val errorData: ErrorData? = if (body.isNotEmpty()) {
                        meetingsJson.decodeFromString(ErrorData.serializer(), body)
                    } else {
                        null
                    }
                    Logging.sink?.logE(
                        "RTCPMeetingsResponse",
                        "method=${response.request.method}, " +
                            "api=${response.call}, " +
                            "requestTime=${response.requestTime.timestamp}, " +
                            "responseTime=${response.responseTime.timestamp},\n" +
                            "\terrorData=$errorData",
                    )
                    // A non-success result carries the HTTP status as its result code and has no
                    // headers.
                    return HttpResult(
                        null,
                        ResponseWrapper(
                            response.status.value,
                            ApiError(errorData?.message, errorData?.code, errorData?.description),
                        ),
                        response.status.value,
                        null,
                    )
                }

                // The success body is decoded against Unit.serializer, so a body that does not
                // match it throws into the failure path below; an empty body skips decoding and
                // yields null data.
                val data = if (body.isNotEmpty()) {
                    meetingsJson.decodeFromString(Unit.serializer(), body)
                } else {
                    null
                }
                // WMS event polling responses are too frequent to log
                val sink = Logging.sink
                if (sink != null && !response.call.request.url.b().contains("wmsevent")) {
                    sink.logD(
                        "RTCPMeetingsResponse",
                        "method=${response.request.method}, " +
                            "api=${response.call}, " +
                            "requestTime=${response.requestTime.timestamp}, " +
                            "responseTime=${response.responseTime.timestamp},\n" +
                            "\tresponseData=$data",
                    )
                }
                // Headers are copied into a map only on this success path.
                return HttpResult(data, null, response.status.value, response.headers.toMap())
            } catch (e: Throwable) {
                e
            }

            Logging.sink?.logE(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, " +
                    "api=${response.call}, " +
                    "requestTime=${response.requestTime.timestamp}, " +
                    "responseTime=${response.responseTime.timestamp},\n" +
                    "\tthrowable=${failure.stackTraceToString()}",
            )
            // The status goes inside ResponseWrapper while the result code is -1. If reading the body
            // again throws, the outer catch reports that throwable instead of failure.
            val statusCode = response.status.value
            val body = response.bodyAsText(Charsets.UTF_8)
            return HttpResult(
                null,
                ResponseWrapper(statusCode, ApiError(body, statusCode, null), failure),
                -1,
                null,
            )
        } catch (e: Throwable) {
            // A throw while sending the request, before any response exists, ends here with no
            // status.
            return failed(e)
        }
    }

    /**
     * Builds the result for a throw with no usable response: no data, status, ApiError or headers,
     * only the cause, with result code -1, after logging its stack trace.
     */
    private fun failed(cause: Throwable): HttpResult {
        Logging.sink?.logE(
            "RTCPMeetingsResponse",
            "api=sendIceCandidates, throwable=${cause.stackTraceToString()}",
        )
        return HttpResult(null, ResponseWrapper(null, null, cause), -1, null)
    }
}

// The names this request reads the shared response helpers under.
private val MeetingApiClient.client: MeetingApiClient get() = this
private val Logging.sink get() = logSink
/**
 * Which statuses count as successful is decided by MeetingsRepositoryFlows.isRecoverableError.
 */
private fun isSuccessful(status: HttpStatusCode) = MeetingsRepositoryFlows.isRecoverableError(status)
/**
 * The JSON instance used for both error and success bodies is read from
 * MeetingsRepositoryFlows.cachedState on every access.
 */
private val meetingsJson get() = MeetingsRepositoryFlows.cachedState
/**
 * ApiError's third argument comes from the error body's error field.
 */
private val ErrorData.description get() = error
/**
 * The log filter matches against the encoded path of the request URL.
 */
private fun Url.b() = encodedPath
