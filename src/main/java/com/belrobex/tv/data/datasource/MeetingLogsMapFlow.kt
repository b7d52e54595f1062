/*
 * Wraps a flow of meeting log entity lists so collectors get domain MeetingLogs lists; each
 * collect call routes emissions through a new MeetingLogsMapCollector, without buffering or
 * caching.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.domain.entity.MeetingLogs
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MeetingLogsMapFlow(
    private val unsafeTransform: Flow<List<MeetingLogsEntity>>,
) : Flow<List<MeetingLogs?>> {
    override suspend fun collect(collector: FlowCollector<List<MeetingLogs?>>) {
        return unsafeTransform.collect(MeetingLogsMapCollector(collector))
    }
}
