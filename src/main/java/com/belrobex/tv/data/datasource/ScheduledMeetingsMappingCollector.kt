/*
 * Wraps a downstream collector, converting each emitted map of scheduled-meeting entities to
 * participants into a ScheduledMeeting list before forwarding it.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.data.mappers.toScheduledMeetingsDomainEntity
import com.belrobex.tv.domain.entity.ScheduledMeeting
import kotlinx.coroutines.flow.FlowCollector

class ScheduledMeetingsMappingCollector(
    private val collector: FlowCollector<List<ScheduledMeeting>>,
) : FlowCollector<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>> {
    override suspend fun emit(value: Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>) {
        // Mapping runs again on every emission, before the downstream collector sees it.
        collector.emit(value.toScheduledMeetingsDomainEntity())
    }
}
