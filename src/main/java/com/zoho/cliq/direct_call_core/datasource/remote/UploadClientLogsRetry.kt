/*
 * Sends a call's log file through source.callService, attaching an auth token from source.builder
 * and source.sessionId. Attempts run in sequence, and a timed-out attempt is never cut short by a
 * response. Any HTTP response ends the method at once, so only timeouts and exceptions lead to
 * another attempt.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.MultipartBody

/**
 * Uploads the client log of a call, retrying with a per-attempt timeout and a backoff delay
 * between attempts.
 */
internal class UploadClientLogsRetry(
    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val retrySource: CallRemoteDataSource,
    private val retryIntervalMillis: Long,
    private val source: CallRemoteDataSource,
    private val callId: String,
    private val logFile: MultipartBody.Part,
) {

    /**
     * If retryCount is zero or less, repeat runs no attempt and the result is an ERROR with the
     * message "Unknown error after N retries".
     */
    suspend operator fun invoke(): Result<Unit> {
        var lastException: Exception? = null

        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    source.callService.uploadClientLog(
                        callId,
                        source.builder.authToken(),
                        source.sessionId,
                        logFile
                    )
                }

                if (response == null) {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    // The delay is skipped after the last attempt, so a final timeout falls
                    // through to the error below with its timeout message.
                    if (attempt < retryCount - 1) {
                        val delayDuration = retrySource.calculateBackoffDelay(retryIntervalMillis, attempt)
                        delay(delayDuration)
                    }
                } else {
                    // HTTP failure statuses are returned as ERROR without a retry, and a
                    // successful body becomes the data.
                    return if (response.isSuccessful) {
                        Result.success(response.body())
                    } else {
                        // A missing error body yields an ERROR result with an empty message.
                        val errorMessage = (response.errorBody()?.string() ?: "")
                        Result.error(errorMessage)
                    }
                }
            } catch (e: Exception) {
                lastException = e

                // A failure on the last attempt is thrown rather than returned as a Result, so
                // callers must handle exceptions as well.
                if (!retrySource.retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }
                val delayDuration = retrySource.calculateBackoffDelay(retryIntervalMillis, attempt)
                delay(delayDuration)
            }
        }

        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries")
    }
}
