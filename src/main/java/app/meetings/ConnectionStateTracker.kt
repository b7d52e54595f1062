/*
 * Records a connection-stage log entry and manages ICE timeout jobs for it. An INITIATED stage
 * starts a job that marks a Trace as timed out and sends ICE_CONNECTION_TIMEOUT after window. A
 * COMPLETED or FAILED stage with the same time and name cancels that job. Every call ends by
 * adding the log to both callDispatcher and appLifecycleTracker.
 */
package app.meetings

import app.metrics.StatsCollector as Telemetry
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun Telemetry.trackConnectionState(
    delayed: Boolean,
    timestamp: Long?,
    subCategoryState: ConnectionState,
    category: ConnectionStage,
    value: Long,
    type: SignalType?,
    detail: InlineStringValue?
) {
    val iceTimeoutJobs = this.iceTimeoutJobs
    val iceTimeoutJobKey = this.iceTimeoutJobKey

    // The optional 100 ms delay runs before the time is read, so a missing timestamp is taken from
    // getSubCategoryValue afterwards.
    if (delayed) delay(100L)
    val time = timestamp ?: getSubCategoryValue(subCategoryState)
    // An entry with sourcePriority -1 always takes this branch, so it never schedules a timeout
    // and never cancels one.
    if (category != ConnectionStage.COMPLETED && category != ConnectionStage.FAILED || subCategoryState.sourcePriority == -1L) {
        if (category == ConnectionStage.INITIATED && subCategoryState.sourcePriority != -1L) {
            // The key joins time and name, for example 42 and AUDIO give "42_AUDIO". A later final
            // stage finds the job only if it resolves to the same time.
            val key = "${time}_${subCategoryState.name}"
            iceTimeoutJobKey.put(
                key,
                (dispatcher as kotlinx.coroutines.CoroutineScope).launch(Dispatchers.IO) {
                    delay(window)
                    // An existing Trace keeps its other fields and only gets the new time and the
                    // true flag; otherwise a new one is created.
                    val b = iceTimeoutJobs[subCategoryState]
                    if (b == null) {
                        iceTimeoutJobs.put(
                            subCategoryState,
                            Trace(time, true, this@trackConnectionState, type, subCategoryState)
                        )
                    } else {
                        iceTimeoutJobs.put(
                            subCategoryState,
                            b.copy(time, true)
                        )
                    }
                    launchCollection(time, subCategoryState, ConnectionStage.TIMEOUT, type, null, false, window)
                }
            )
        }
    } else {
        // A final stage cancels the pending timeout for this entry
        val key = "${time}_${subCategoryState.name}"
        // Cancelling and removing the job, and dropping the Trace, stops a pending timeout from
        // firing for a finished connection.
        iceTimeoutJobKey.get(key)?.cancel()
        if (iceTimeoutJobKey.containsKey(key)) {
            iceTimeoutJobKey.remove(key)
        }
        if (iceTimeoutJobs.containsKey(subCategoryState)) {
            iceTimeoutJobs.remove(subCategoryState)
        }
    }

    val connectionState = callId
    val log = RtcpLog(time, subCategoryState, connectionState, category, value, type, detail)
    // Both sinks receive the same log object on every path.
    callDispatcher.add(log)
    appLifecycleTracker.add(log)
}
