/*
 * Sends the answer acknowledgement for a call, retrying up to retryCount times with each attempt
 * bounded by timeoutMillis. Timeouts and retryable exceptions wait a backoff taken from source
 * before the next attempt. Any HTTP reply, successful or not, ends the loop at once.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.CallStatusResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

internal class CallRemoteDataSourceSendAnswerAcknowledgementMakeApiCallDefault1 constructor(
    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val source: CallRemoteDataSource,
    private val retryIntervalMillis: Long,
    private val owner: CallRemoteDataSource,
    private val callId: String,
    private val currentClientTime: Long
) {

    suspend operator fun invoke(): Result<CallStatusResponse> {
        var lastException: Exception? = null

        // Retry with timeout wrapper
        for (attempt in 0 until retryCount) {
            try {
                // Wrap API call with explicit timeout
                val response = withTimeoutOrNull(timeoutMillis) {
                    SendAnswerAcknowledgementRequest(
                        owner,
                        callId,
                        currentClientTime
                    )()
                }

                if (response == null) {
                    // Timeout occurred
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    // With retryCount 3, attempts 0 and 1 wait before retrying, while attempt 2
                    // skips the wait and leaves the loop.
                    if (attempt < retryCount - 1) {
                        delay(source.calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                    continue
                }

                return if (response.isSuccessful) {
                    Result.success(response.body())
                } else {
                    // The error text is the raw error body, or an empty string when there is none.
                    Result.error(response.errorBody()?.string() ?: "", null)
                }
            } catch (e: Exception) {
                lastException = e

                // A non-retryable exception, or any exception on the final attempt, reaches the
                // caller as a throw instead of a Result.error.
                if (source.retryCheck(e) && attempt < retryCount - 1) {
                    delay(source.calculateBackoffDelay(retryIntervalMillis, attempt))
                } else {
                    throw e
                }
            }
        }

        // Reached only when every attempt timed out, or when retryCount is zero or less so the
        // loop never ran.
        return Result.error(lastException?.message ?: "Unknown error after $retryCount retries", null)
    } }
