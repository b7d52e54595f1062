package collectors

import app.cash.sqldelight.Query
import kotlinx.coroutines.flow.FlowCollector

/**
 * Hands on the one row of each query that the upstream flow sends, in place of mapToOne
 * (MappedFlow: mode 6 for kind 0, 8 otherwise; RtcpMeetingsClient.updateScreenSharer uses 8).
 */
class TransformCollector(private val downstream: FlowCollector<Any?>, val mode: Int) : FlowCollector<Query<*>> {
    override suspend fun emit(value: Query<*>) = downstream.emit(value.executeAsOne())
}
