package app.meetings

import app.metrics.StatsCollector
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope

/**
 * The job that StatsCollector.launchCollection starts on the collector's scope: it records one
 * connection stage of [subCategory] through trackConnectionState (after 100 ms when [delayed],
 * timed by [timestamp] or else the sub-category's time).
 */
class StatsCaptureTask(
    private val delayed: Boolean,
    private val timestamp: Long?,
    private val collector: StatsCollector,
    private val subCategory: ConnectionState,
    private val stage: ConnectionStage,
    private val value: Long,
    private val type: SignalType?,
    private val detail: InlineStringValue?,
    continuation: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        collector.trackConnectionState(delayed, timestamp, subCategory, stage, value, type, detail)
    }
}
