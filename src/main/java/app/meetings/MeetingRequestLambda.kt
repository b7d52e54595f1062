package app.meetings

import app.holder.TaggedWrapper
import app.tasks.ApiHelpers
import meeting.api.MeetingApiClient
import u8.BaseMeetingsClient

/**
 * Sends one bandwidth layout request and turns every outcome into an HttpResult; failures are
 * returned rather than thrown.
 */
class MeetingRequestLambda(

    private val client: TaggedWrapper,
    private val meetingId: String,
    private val mode: Int,
    private val payload: String

) {

    suspend fun run(): HttpResult {
        try {

            // If the holder is not a MeetingApiClient the cast throws, and the outer catch turns
            // that into httpStatus -1.
            val client = client.holder as MeetingApiClient

            val response = client.sendBandwidthLayout(meetingId, mode, payload)

            try {
                val body = ApiHelpers.readBody(response, Charsets.UTF_8)

                // For a non-recoverable status the body is parsed as ErrorResponse only when
                // non-empty; an empty body leaves error, code and message null.
                if (!ErrorParser.isRecoverable(response.f())) {

                    var errorDto: ErrorResponse? = null

                    if (body.isNotEmpty()) {
                        errorDto = ErrorParser.json.a(body, ErrorResponse.serializer())
                    }

                    BaseMeetingsClient.logger?.logE(
                        tag = "RTCPMeetingsResponse",
                        message = "method=${ApiHelpers.requestOf(response).getMethod()}" + ", api=${response.b()}" + ", requestTime=${response.d().j}" + ", responseTime=${response.e().j}" + ",\n\terrorData=$errorDto"
                    )

                    return HttpResult(
                        value = null, wrapper = ResponseWrapper(
                            failureCode = response.f().a, error = ApiError(
                                error = errorDto?.error, code = errorDto?.code, message = errorDto?.message
                            )
                        ), httpStatus = response.f().a, headers = null
                    )
                }

                // An empty body yields a null value instead of a parse failure.
                val data: Any? = if (body.isNotEmpty()) ErrorParser.json.a(body, pa.C0_2.b) else null

                val logger = BaseMeetingsClient.logger
                // Responses whose URL contains "wmsevent" are never debug-logged.
                if (logger != null && !response.b().c().getUrl().b().contains("wmsevent")) logger.logD(
                    tag = "RTCPMeetingsResponse",
                    message = "method=${ApiHelpers.requestOf(response).getMethod()}, api=${response.b()}, requestTime=${response.d().j}, responseTime=${response.e().j},\n\tresponseData=$data"
                )

                // Headers are returned only on this success path.
                return HttpResult(
                    value = data,
                    wrapper = null,
                    httpStatus = response.f().a,
                    headers = response.a().toLinkedMap()
                )
            } catch (throwable: Throwable) {
                // A response arrived but could not be handled: report it together with its raw body.
                BaseMeetingsClient.logger?.logE(
                    tag = "RTCPMeetingsResponse",
                    message = "method=${ApiHelpers.requestOf(response).getMethod()}, api=${response.b()}, requestTime=${response.d().j}, responseTime=${response.e().j},\n\tthrowable=${R3.e_2.i0(throwable)}"
                )

                // A response did arrive, yet httpStatus is -1; the real status survives only in
                // failureCode and code.
                val failureCode = response.f().a
                val code = response.f().a
                val errorBody = ApiHelpers.readBody(response, Charsets.UTF_8)

                return HttpResult(
                    value = null, wrapper = ResponseWrapper(
                        failureCode = failureCode, error = ApiError(
                            error = errorBody, code = code, message = null
                        ), throwable = throwable
                    ), httpStatus = -1, headers = null
                )
            }
        } catch (throwable: Throwable) {
            // Reached when no usable response exists, so failureCode and error stay null.
            val logger = BaseMeetingsClient.logger
            if (logger != null) {
                org.bouncycastle.jcajce.provider.asymmetric.mldsa.a_2.w(
                    throwable, "api=bandwidthAcknowledgement, throwable=", logger, "RTCPMeetingsResponse"
                )
            }

            return HttpResult(
                value = null, wrapper = ResponseWrapper(
                    failureCode = null, error = null, throwable = throwable
                ), httpStatus = -1, headers = null
            )
        }
    }
}
