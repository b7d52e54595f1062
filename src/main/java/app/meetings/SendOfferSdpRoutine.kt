/*
 * Posts an SDP offer for one participant, with its media type and audio and video flags, and
 * reports the outcome as an HttpResult rather than an exception. After the client call, the
 * response body is read once as UTF-8 and JsonDecoder.isSuccess picks the branch. Accepted
 * statuses return the decoded data with status and headers. Other statuses return null data and a
 * ResponseWrapper whose ApiError takes error, code and message from the decoded error body. A
 * throw while handling a response keeps its status in the wrapper and sets the result status to
 * -1; a throw before any response leaves only the throwable.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import meeting.api.MeetingApiClient
import app.meetings.MeetingsRepositoryFlows as JsonDecoder
import app.meetings.ErrorResponseSerializer as ErrorDeserializer
import io.ktor.http.Url
import io.ktor.util.toMap
import kotlinx.serialization.builtins.serializer

class SendOfferSdpRoutine(
    private val client: TaggedWrapper,
    private val meetingId: String,
    private val offerRequest: MediaType,
    private val sdpOffer: String,
    private val participantId: String,
    private val audioEnabled: Boolean,
    private val videoEnabled: Boolean,
    private val timeoutMillis: Long?,
) {
    /**
     * Every path returns a result; the outer catch also covers anything thrown inside the inner
     * catch block, so no Throwable escapes invoke.
     */
    suspend operator fun invoke(): HttpResult {
        try {
            // The wrapped value must be a MeetingApiClient; otherwise the cast fails and the outer
            // catch reports it without a status.
            val result = (client.value as MeetingApiClient).sendOffer(
                meetingId = meetingId,
                offerRequest = offerRequest,
                sdpOffer = sdpOffer,
                participantId = participantId,
                audioEnabled = audioEnabled,
                videoEnabled = videoEnabled,
                timeoutMillis = timeoutMillis,
            )

            try {
                val responseBody = result.bodyAsText(Charsets.UTF_8)
                if (JsonDecoder.isSuccess(result.status)) {
                    // An empty body leaves logData null rather than being decoded.
                    val logData = if (responseBody.isNotEmpty()) {
                        JsonDecoder.json.a(responseBody, Unit.serializer())
                    } else {
                        null
                    }
                    val logger = BaseMeetingsClient.logger
                    // Responses of WMS event requests are not logged
                    if (logger != null && !result.call.request.url.b().contains("wmsevent")) {
                        logger.logD(
                            "RTCPMeetingsResponse",
                            "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tresponseData=$logData",
                        )
                    }
                    return HttpResult(
                        logData,
                        null,
                        result.status.value,
                        result.headers.toMap(),
                    )
                } else {
                    // Example: a 400 whose body decodes to an error with a code and a message
                    // carries both into ApiError; with an empty body all three ApiError fields are
                    // null, but status 400 is still kept.
                    val errorData = if (responseBody.isNotEmpty()) {
                        JsonDecoder.json.a(responseBody, ErrorDeserializer.instance) as ErrorResponse
                    } else {
                        null
                    }
                    BaseMeetingsClient.logger?.logE(
                        "RTCPMeetingsResponse",
                        "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\terrorData=$errorData",
                    )
                    return HttpResult(
                        null,
                        ResponseWrapper(
                            result.status.value,
                            ApiError(
                                errorData?.error,
                                errorData?.code,
                                errorData?.message,
                            ),
                        ),
                        result.status.value,
                        null,
                    )
                }
            } catch (t: Throwable) {
                BaseMeetingsClient.logger?.logE(
                    "RTCPMeetingsResponse",
                    "method=${result.request.method}, api=${result.call}, requestTime=${result.requestTime.timestamp}, responseTime=${result.responseTime.timestamp},\n\tthrowable=${t.stackTraceToString()}",
                )
                // statusCode and errorCode both take the response status, and the raw body text
                // becomes the ApiError's first field, so the failure still shows what the server
                // sent.
                val statusCode = result.status.value
                val errorCode = result.status.value
                val errorBody = result.bodyAsText(Charsets.UTF_8)
                return HttpResult(
                    null,
                    ResponseWrapper(
                        statusCode,
                        ApiError(errorBody, errorCode, null),
                        t,
                    ),
                    -1,
                    null,
                )
            }
        } catch (t: Throwable) {
            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse",
                "api=sendOfferSDP, throwable=${t.stackTraceToString()}",
            )
            return HttpResult(
                null,
                ResponseWrapper(
                    null,
                    null,
                    t,
                ),
                -1,
                null,
            )
        }
    }
}

/** The offer request under the names this routine passes. */
private suspend fun MeetingApiClient.sendOffer(
    meetingId: String, offerRequest: MediaType, sdpOffer: String, participantId: String,
    audioEnabled: Boolean, videoEnabled: Boolean, timeoutMillis: Long?,
) = sendOffer(meetingId, offerRequest, sdpOffer, participantId, audioEnabled, videoEnabled, timeoutMillis)

/**
 * Returns only the encoded path, so the host and query string take no part in the wmsevent check.
 */
private fun Url.b() = encodedPath
