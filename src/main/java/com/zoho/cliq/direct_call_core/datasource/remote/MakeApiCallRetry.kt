/*
 * Runs a suspending Retrofit request up to retryCount times, each attempt bounded by
 * timeoutMillis, and wraps the outcome in a Result. Any HTTP response, whatever its status, ends
 * the loop at once. Only timeouts, and exceptions that source.retryCheck accepts, lead to another
 * attempt after a delay from source.calculateBackoffDelay.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import retrofit2.Response
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

 class MakeApiCallRetry(
    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val source: CallRemoteDataSource,
    private val retryIntervalMillis: Long,
    private val block: suspend () -> Response<*>,
) {
   suspend operator fun invoke(): Result<Any?> {
        var lastException: Exception? = null

        // With retryCount of zero or below the block never runs, and the fallback error message at
        // the end is returned.
        repeat(retryCount) { attempt ->
            try {
                val result = withTimeoutOrNull(timeoutMillis) {
                    block()
                }

                when {
                    result?.isSuccessful == true -> return Result.success(result.body())
                    // A non-2xx response is not retried; its error body text, or an empty string,
                    // becomes the error message.
                    result != null -> return Result.error(result.errorBody()?.string() ?: "", null)
                    else -> lastException = Exception("Request timeout after ${timeoutMillis}ms")
                }

                // Only reached after a timeout; no back-off after the last attempt
                if (attempt < retryCount - 1) {
                    // The attempt index starts at 0, so the first back-off is computed with retry
                    // = 0.
                    val delay = source.calculateBackoffDelay(
                        initialDelayMs = retryIntervalMillis,
                        retry = attempt
                    )
                    delay(delay)
                }
            } catch (e: Exception) {
                lastException = e
                // An exception that retryCheck rejects, or any exception on the final attempt, is
                // rethrown to the caller instead of becoming a Result.
                if (!source.retryCheck(e) || attempt == retryCount - 1) {
                    throw e
                }
                delay(
                    source.calculateBackoffDelay(
                        initialDelayMs = retryIntervalMillis,
                        retry = attempt
                    )
                )
            }
        }

        // Reached only when the final attempt timed out, so the message is that timeout's text.
        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
    }
}
