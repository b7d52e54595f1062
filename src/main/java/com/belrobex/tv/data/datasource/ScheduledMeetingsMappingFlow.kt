/*
 * Exposes a map-of-entities flow as a flow of ScheduledMeeting lists: collecting it collects the
 * upstream through ScheduledMeetingsMappingCollector, which does the conversion.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.ScheduledMeetingsEntity
import com.belrobex.tv.domain.entity.ScheduledMeeting
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ScheduledMeetingsMappingFlow(
    private val upstream: Flow<Map<ScheduledMeetingsEntity, List<MeetingParticipantsEntity>>>,
) : Flow<List<ScheduledMeeting>> {
    override suspend fun collect(collector: FlowCollector<List<ScheduledMeeting>>) {
        // Each collect call starts its own upstream collection.
        upstream.collect(ScheduledMeetingsMappingCollector(collector))
    }
}
