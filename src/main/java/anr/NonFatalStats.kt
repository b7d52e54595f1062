/*
 * The data class's equals, hashCode and toString use only deviceRowId, userRowId and sessionId,
 * never the mutable body properties.
 */
package anr

data class NonFatalStats(
    val deviceRowId: Int,
    val userRowId: Int,
    val sessionId: Long
) {
    var rowId: Int = 0
    var crashJson = ""
    var syncFailedCounter = 0
    var sessionStartTime = 0L
    var retryCount = 0
    var firstAttemptTimestamp: Long = 0L
    var lastAttemptTimestamp: Long = 0L
}
