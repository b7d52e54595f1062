/*
 * Sends one remote audio/video call-start request inside a retry loop with a timeout on each
 * attempt. Each attempt runs initiateAvCallBlock on callRemoteDataSource inside withTimeoutOrNull.
 * Any HTTP response that arrives, whether successful or not, ends the loop at once. A timeout, or
 * an exception that dataSource.retryCheck accepts, waits for dataSource.calculateBackoffDelay and
 * tries again. Two data sources are held: callRemoteDataSource sends the request, while dataSource
 * only supplies the retry check and the backoff delay.
 */
package com.zoho.cliq.direct_call_core.datasource.remote

import com.zoho.cliq.direct_call_core.datasource.remote.response.InitiateCallResponse
import com.zoho.cliq.direct_call_core.entity.ClientSupport
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

class InitiateAvCallRequest(

    private val retryCount: Int,
    private val timeoutMillis: Long,
    private val dataSource: CallRemoteDataSource,
    private val retryIntervalMillis: Long,
    private val callRemoteDataSource: CallRemoteDataSource,
    private val calleeId: String,
    private val callType: String,
    private val clientSupport: ClientSupport,
    private val isSecretChatCall: Boolean?,
    private val source: String,
    private val validateId: String,
    private val e2eeSourceDeviceId: Int?,
    private val e2eeExcludeDevices: Array<out String>?

) {

    // Timeouts and retryable errors are retried with backoff until the attempts run out.
    suspend operator fun invoke(): Result<InitiateCallResponse?> {
        // Holds the latest timeout or exception so that the final error can report it.
        var lastException: Exception? = null

        // When retryCount is zero or less, no request is sent and the fallback error is returned.
        repeat(retryCount) { attempt ->
            try {
                val response = withTimeoutOrNull(timeoutMillis) {
                    callRemoteDataSource.initiateAvCallBlock(
                        calleeId = calleeId,
                        callType = callType,
                        clientSupport = clientSupport,
                        isSecretChatCall = isSecretChatCall,
                        source = source,
                        validateId = validateId,
                        e2eeSourceDeviceId = e2eeSourceDeviceId,
                        e2eeExcludeDevices = e2eeExcludeDevices
                    )

                }
                if (response != null) {
                    // A non-successful HTTP status returns straight away without a retry; only
                    // timeouts and thrown exceptions are retried.
                    if (response.isSuccessful) {


                        return Result.success(response.body())
                    } else {

                        // The message is the raw error body text, or empty when there is no body.
                        return Result.error(
                            message = response.errorBody()?.string() ?: "",
                            exception = null
                        )

                    }
                } else {
                    lastException = Exception("Request timeout after ${timeoutMillis}ms")
                    // There is no delay after the final attempt: with retryCount 3, attempts 0 and
                    // 1 back off, and attempt 2 falls through to the fallback error.
                    if (attempt < retryCount - 1) {
                        delay(dataSource.calculateBackoffDelay(retryIntervalMillis, attempt))
                    }
                }
            } catch (e: Exception) {
                lastException = e
                if (dataSource.retryCheck(e) && attempt < retryCount - 1) {
                    delay(dataSource.calculateBackoffDelay(retryIntervalMillis, attempt))
                } else {
                    // Non-retryable exceptions, and any exception on the last attempt, reach the
                    // caller as thrown exceptions rather than as Result.error.
                    throw e
                }
            }
        }
        // Reached only when the last attempt timed out, so lastException is set.
        return Result.error(
            message = lastException?.message ?: "Unknown error after $retryCount retries",
            exception = null
        )
    }

}
