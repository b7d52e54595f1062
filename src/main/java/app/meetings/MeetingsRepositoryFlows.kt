package app.meetings

import app.callback.ContentTypeException
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.Json

fun HttpResult.toResult(): RTCPMeetingsClientResult<Any?> {
    return if (isSuccess()) {
        RTCPMeetingsClientResult(this.body)
    } else {
        // A failure with a null error still becomes a failed ApiResult, carrying a synthetic
        // ContentTypeException.
        val error = this.error

        if (error != null) {
            // Each field taken from error.data is null when data is absent.
            RTCPMeetingsClientResult(
                RTCPMeetingsClientResult.Error(
                    error.responseCode,
                    error.data?.code,
                    error.data?.error,
                    error.data?.message,
                    error.cause
                )
            )
        } else {
            val exception = ContentTypeException("error occurred", null)
            // Response code, code and status stay null here, and only the trimmed message and the
            // exception are filled in.
            RTCPMeetingsClientResult(RTCPMeetingsClientResult.Error(null, null, exception.message?.trim(), null, exception))
        }
    }
}

object MeetingsRepositoryFlows {
    /**
     * Created once, when this object is initialized. Keys the SDK's classes do not declare are
     * skipped.
     */
    val cachedState: Json = Json { ignoreUnknownKeys = true }

    fun toResult(result: HttpResult): RTCPMeetingsClientResult<Any?> = result.toResult()

    /** The same result, typed as the caller expects the response's body. */
    @Suppress("UNCHECKED_CAST")
    fun <T> map(result: HttpResult): RTCPMeetingsClientResult<T> = result.toResult() as RTCPMeetingsClientResult<T>

    /** The same Json and status check, under the names the response handlers read them. */
    val json: Json
        get() = cachedState

    fun isSuccess(status: HttpStatusCode): Boolean = isRecoverableError(status)

    fun isSuccessful(status: HttpStatusCode): Boolean = isRecoverableError(status)

    /** A caught outcome as a client result, its error message trimmed. */
    fun fromResult(result: Result<*>): RTCPMeetingsClientResult<Any?> = result.toClientResult()

    fun isRecoverableError(status: HttpStatusCode): Boolean {
        // Exactly eight statuses count as recoverable. Any other status, including one added
        // later, gives false until listed here.
        return when (status) {
            HttpStatusCode.OK, HttpStatusCode.Created, HttpStatusCode.Accepted,
            HttpStatusCode.NonAuthoritativeInformation, HttpStatusCode.NoContent, HttpStatusCode.ResetContent,
            HttpStatusCode.PartialContent, HttpStatusCode.MultiStatus -> true
            else -> false
        }
    }
}
