/*
 * Sends layout details through the MeetingApiClient held by the TaggedWrapper and turns every
 * outcome into an HttpResult instead of throwing. The outer try catches a failed call, and the
 * inner one catches a failed body read or decode. readResponse splits the success path from the
 * error path by status. Failures carry -1 in the third HttpResult slot, while an error status with
 * a readable body keeps its real status code.
 */
package app.meetings

import app.holder.TaggedWrapper
import io.ktor.util.toMap
import app.meetings.ErrorResponse as ResponseErrorData
import app.meetings.MeetingsRepositoryFlows.cachedState
import app.meetings.MeetingsRepositoryFlows.isRecoverableError
import kotlinx.serialization.builtins.serializer
import app.meeting.model.LayoutMode
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.client.statement.request
import kotlinx.serialization.decodeFromString
import meeting.api.MeetingApiClient

class ConferenceSaveTask(
    private val client: TaggedWrapper,
    private val endpoint: String,
    private val requestInfo: LayoutMode,
    private val headers: Map<String, String>,
) {
    /** The layout-details save of MeetingUpdateCoroutine: each grid page member's key and value become the stream details. */
    constructor(client: MeetingApiClient, endpoint: String, requestInfo: LayoutMode, pages: Map<String, List<AudioGridRequest>>) :
        this(TaggedWrapper(0, client), endpoint, requestInfo, pages.values.flatten().associate { (it.key ?: "") to (it.value ?: "") })

    suspend fun run(): HttpResult = try {
        // client.get() must hold a MeetingApiClient; otherwise the cast throws and control lands
        // in the outer catch.
        val response = (client.get() as MeetingApiClient).sendLayoutDetails(
            endpoint,
            requestInfo,
            headers
        )
        try {
            readResponse(response)
        } catch (e: Throwable) {
            // handleReadFailure reads the body again; if that also throws, the outer catch below
            // handles it.
            handleReadFailure(response, e)
        }
    } catch (e: Throwable) {
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse",
            "api=mexAcknowledgement, throwable=${e.stackTraceToString()}"
        )
        HttpResult(null, ResponseWrapper(code = null, errorData = null, throwable = e), -1, null)
    }

    private suspend fun readResponse(response: HttpResponse): HttpResult {
        val errorBody = response.bodyAsText(Charsets.UTF_8)
        if (!isRecoverableError(response.status)) {
            // An empty body yields null errorData, so the failure data below carries three null
            // fields.
            val errorData = if (errorBody.isNotEmpty()) {
                cachedState.decodeFromString<ResponseErrorData>(errorBody)
            } else null

            BaseMeetingsClient.logger?.logE(
                "RTCPMeetingsResponse", "method=${response.request.method}, api=${response.call}," +
                        " requestTime=${response.requestTime.timestamp}, " +
                        "responseTime=${response.responseTime.timestamp}," +
                        "\n\terrorData=${errorData}"
            )
            return HttpResult(
                null,
                ResponseWrapper(
                    code = response.status.value,
                    errorData = ResponseFailureData(
                        code = errorData?.code,
                        message = errorData?.message,
                        type = errorData?.type
                    )
                ),
                response.status.value,
                null
            )
        }
        val jsonResponse = if (errorBody.isNotEmpty()) {
            // Success bodies are decoded with the same cachedState used for errors, and an empty
            // body gives a null payload.
            cachedState.decodeFromString(Unit.serializer(), errorBody)
        } else null
        val logger = BaseMeetingsClient.logger
        // Event polling responses are not logged
        if (logger != null && !response.call.request.url.pathSegments.contains("wmsevent")) {
            logger.logD(
                "RTCPMeetingsResponse",
                "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, responseTime=${response.responseTime.timestamp}," +
                        "\n\tresponseData=$jsonResponse"
            )
        }
        // Only this path returns decoded data and headers; the error paths pass null for both.
        return HttpResult(jsonResponse, null, response.status.value, response.headers.toMap())
    }

    private suspend fun handleReadFailure(response: HttpResponse, e: Throwable): HttpResult {
        BaseMeetingsClient.logger?.logE(
            "RTCPMeetingsResponse", "method=${response.request.method}, api=${response.call}, requestTime=${response.requestTime.timestamp}, " +
                    "responseTime=${response.responseTime.timestamp},\n\tthrowable=${e.stackTraceToString()}"
        )
        // The raw body text becomes the error message, and the HTTP status fills both code fields.
        return HttpResult(
            null, ResponseWrapper(
                code = response.status.value,
                errorData = ResponseFailureData(
                    message = response.bodyAsText(Charsets.UTF_8),
                    code = response.status.value,
                    type = null
                ),
                throwable = e
            ), -1, null
        )
    }
}
