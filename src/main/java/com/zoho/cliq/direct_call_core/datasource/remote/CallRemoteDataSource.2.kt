/*
 * Sends two call requests, a mic state update and an offer SDP fetch, each through the same retry
 * loop. Every attempt is bounded by timeoutMillis. A timeout records an error and waits
 * calculateBackoffDelay before trying again. Any HTTP response, successful or not, ends the loop
 * at once. Exceptions are retried only while retryCheck approves and attempts remain; otherwise
 * they are rethrown to the caller rather than wrapped in a Result.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import model.ClientSyncData

internal class CallRemoteDataSource : BaseRemoteDataSource(),
    BaseCallService {
    override suspend fun micUpdate(callId: String,
                           isMicMuted: Boolean,
                           actionTime: Long,
                           retryCount: Int,
                           timeoutMillis: Long,
                           retryIntervalMillis: Long): Result<Unit> {
        var lastError: Exception? = null
        // When retryCount is zero or negative, no request is made and the result is "Unknown error
        // after 0 retries", because lastError stays null.
        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    micUpdateRequest(isMicMuted,actionTime,callId)
                }
                when {
                    response == null -> {
                        lastError = Exception("Request timeout after ${timeoutMillis}ms")
                        // No wait follows a timeout on the final attempt, so the loop ends
                        // straight away and the timeout message is returned.
                        if (attempt < retryCount - 1) {
                            val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                            delay(delay)
                        }
                    }
                    response.response.isSuccessful -> {
                        return Result.success(response.body)
                    }
                    else -> {
                        // A non-success status is not retried, and a missing error body becomes an
                        // empty message.
                        return Result.error(response.errorBody?.string() ?: "", null)
                    }
                }
            } catch (e: Exception) {
                lastError = e
                val shouldRetry = retryCheck(e)
                // With retryCount 3, a retryable failure on attempt index 2 is still rethrown, so
                // the caller gets the exception instead of Result.error.
                if (!shouldRetry || attempt == retryCount - 1) {
                    throw e
                } else {
                    val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(delay)
                }
            }
        }
        // Reached only when the last attempt timed out or no attempt ran, so lastError holds
        // either the timeout message or null.
        val errorMessage = lastError?.message ?: "Unknown error after $retryCount retries"
        return Result.error(errorMessage, null)
    }

    override suspend fun pullOfferSdp(callId: String,
                              retryCount: Int,
                              timeoutMillis: Long,
                              retryIntervalMillis: Long): Result<ClientSyncData> {
        var lastError: Exception? = null
        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    // The auth token and uniqueId are read inside the block, so each retry sends
                    // freshly computed values.
                    service.pullOfferSdp(callId, builder.authToken(), uniqueId())
                }

                when {
                    response == null -> {
                        // Timeout case
                        lastError = Exception("Request timeout after ${timeoutMillis}ms")
                        if (attempt < retryCount - 1) {
                            val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                            delay(delay)
                        }
                    }
                    response.response.isSuccessful -> {
                        return Result.success(response.body)
                    }
                    else -> {
                        // As in micUpdate, an error status ends the retries at once.
                        return Result.error(response.errorBody?.string() ?: "", null)
                    }
                }
            } catch (e: Exception) {
                lastError = e
                val shouldRetry = retryCheck(e)
                if (!shouldRetry || attempt == retryCount - 1) {
                    // Don't retry for certain exceptions or last attempt
                    throw e
                } else {
                    // Wait before retry
                    val delay = calculateBackoffDelay(retryIntervalMillis, attempt)
                    delay(delay)
                }
            }
        }

        // The same fallthrough as micUpdate: a final timeout yields its message here.
        val errorMessage = lastError?.message ?: "Unknown error after $retryCount retries"
        return Result.error(errorMessage, null)
    }
}
