package app.meetings

import app.common.DatabaseCallback
import app.environment.AppEnvironment
import app.errors.BaseException
import app.model.EnvironmentState
import app.response.ApiResult
import app.response.ErrorInfo
import app.status.ErrorKind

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

/**
 * Created once, when this file's top-level properties are initialized.
 */
val cachedState: EnvironmentState = AppEnvironment.create(DatabaseCallback(16))

val ErrorKind.isRecoverableError: Boolean
    get() {
        // Exactly eight kinds count as recoverable. Any other kind, including one added later,
        // gives false until listed here.
        return when (this) {
            ErrorKind.firstRecoverable, ErrorKind.secondRecoverable, ErrorKind.thirdRecoverable,
            ErrorKind.fourthRecoverable, ErrorKind.fifthRecoverable, ErrorKind.sixthRecoverable,
            ErrorKind.seventhRecoverable, ErrorKind.eighthRecoverable -> true
            else -> false
        }
    }
