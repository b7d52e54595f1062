package app.metrics

/**
 * One stored engagement event (an EngagementStats row) of a device and user: its JSON and the
 * start time of the session it happened in.
 */
class PendingStatsRecord(val deviceRowId: Int, val userRowId: Int) {
    var rowId = 0
    var payload = ""
    var sessionStart = 0L
    var syncFailedCounter = 0
    var retryCount = 0
    var firstAttemptTimestamp = 0L
    var lastAttemptTimestamp = 0L
}
