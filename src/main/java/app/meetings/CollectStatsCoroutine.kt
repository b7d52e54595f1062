/*
 * Starts upstream video stats collection. It stamps the stats clock, logs a start event, then
 * collects the flow that collectVideoUpstream drives into a collector tagged 3.
 */
package app.meetings

import app.analytics.logStats
import app.util.safe
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.flow
import app.meetings.ConnectionStateCollector as MediaCollector
import app.meetings.MediaServerReachabilityHandler as StatsCallback

internal suspend fun MeetingsClient.collectStats(
    config: ConnectionState,
    enabled: Boolean
) = coroutineScope {
    val statsHandler = mediaStats
    val onStats = StatsCallback(this@collectStats, 0)

    statsHandler.clock()
    logStats(EventCategory.VIDEO_UPSTREAM, EventSubCategory.SUB_CATEGORY_START, null)

    // Building a flow doesn't run its block, so collectVideoUpstream runs, and can fail, only
    // during collect.
    val result = runCatching {
        flow { statsHandler.collectVideoUpstream(this, enabled, onStats, config) }
    }.safe()

    if (result.isSuccess) {
        result.value.collect(MediaCollector(this, this@collectStats, config, 3))
    }
}
