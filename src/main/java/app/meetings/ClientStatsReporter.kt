/*
 * Holds what one call's client stats reporting needs: fixed tags built once from the call, user,
 * connection and media kind, a replaceable sender callback that does nothing by default, and a
 * coroutine scope for the stats work. The job property turns the callback-style requester into a
 * suspending call that returns the report handed to it.
 */
package app.meetings

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.suspendCancellableCoroutine
import app.webrtc2.StatsReport
import kotlin.coroutines.resume

class ClientStatsReporter(
    callId: String,
    userId: String,
    val connectionInfo: MediaDirection,
    val mediaType: MediaKind,
    val startTime: Long,
    val maxSamples: Int,
    val audioStats: ReadOnlyVariableSource,
    val streamIdSsrcProvider: ReadOnlyVariableSource,
    val videoStats: ReadOnlyVariableSource,
    val screenStats: ReadOnlyVariableSource,
    val database: ReadOnlyVariableSource,
    private val requester: ((StatsReport) -> Unit) -> Unit
) {
    val tags = hashMapOf<String, Any?>(
        "callid" to callId,
        "eventtype" to "clientstats",
        "connectiontype" to connectionInfo.key,
        "datamode" to when (mediaType.ordinal) {
            // The media kind's ordinal picks the datamode code, and an ordinal outside 0 to 2
            // throws during construction.
            0 -> 51
            1 -> 52
            2 -> 53
            else -> throw NoWhenBranchMatchedException()
        },
        "userid" to userId
    )

    val pending = HashMap<String, Any?>()

    var sender: (Map<String, Any?>) -> Unit = { }

    /**
     * A parallelism of one keeps tasks on this dispatcher from running at the same time.
     */
    val dispatcher = Dispatchers.IO.limitedParallelism(1)
    /**
     * SupervisorJob keeps one failing child from cancelling the scope or its other children.
     */
    val clientScope = CoroutineScope(dispatcher + SupervisorJob())
    var statsJob: Job? = null

    /** The clock read for each sample's time. */
    val timeProvider: ReadOnlyVariableSource
        get() = database

    /** Asks the connection for one stats report and waits for it. */
    val job: suspend () -> StatsReport? = { suspendCancellableCoroutine { cont -> requester { cont.resume(it) } } }
}
