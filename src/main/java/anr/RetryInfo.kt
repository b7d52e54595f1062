/*
 * Groups an optional retry count with optional first and last attempt timestamps.
 */
package anr

data class RetryInfo(
    val retryCount: Int?,
    val firstAttemptTimestamp: Long?,
    val lastAttemptTimestamp: Long?
)
