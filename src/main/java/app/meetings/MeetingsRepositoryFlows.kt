package app.meetings

import app.errors.BaseException
import app.response.ApiResult
import app.response.ErrorInfo
import io.ktor.http.HttpStatusCode
import kotlinx.serialization.json.Json

fun <T> HttpResult<T>.toResult(): ApiResult<T> {
    return if (isSuccess()) {
        ApiResult(this.body)
    } else {
        // A failure with a null error still becomes a failed ApiResult, carrying a synthetic
        // BaseException.
        val error = this.error

        if (error != null) {
            // Each field taken from error.data is null when data is absent.
            ApiResult(
                ErrorInfo(
                    error.responseCode,
                    error.data?.code,
                    error.data?.error,
                    error.data?.status,
                    error.cause
                )
            )
        } else {
            val exception = BaseException("error occurred", null)
            // Response code, code and status stay null here, and only the trimmed message and the
            // exception are filled in.
            ApiResult(ErrorInfo(null, null, exception.message?.trim(), null, exception))
        }
    }
}

object MeetingsRepositoryFlows {
    /**
     * Created once, when this object is initialized. Keys the SDK's classes do not declare are
     * skipped.
     */
    val cachedState: Json = Json { ignoreUnknownKeys = true }

    fun <T> toResult(result: HttpResult<T>): ApiResult<T> = result.toResult()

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
