package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.mappers.toScheduledMeetingsDomainEntity
import com.belrobex.tv.domain.entity.ScheduledMeeting
import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards one mapped list downstream for each map received, with no filtering or buffering.
 */
class ScheduledMeetingsMappingCollector(
    private val collector: FlowCollector<List<ScheduledMeeting>>,
) : FlowCollector<Map<String, Map<String, Any>>> {
    override suspend fun emit(value: Map<String, Map<String, Any>>) {
        collector.emit(value.toScheduledMeetingsDomainEntity())
    }
}
