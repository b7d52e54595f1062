/*
 * Presents the nullable meeting-end stream as a Boolean ended flag. Each collect drives the source
 * through a fresh collector that forwards one Boolean per notice.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.MeetingEndReason as MeetingEndedNotifierData

class IsMeetingEndedNotifierFlow(
    private val source: Flow<MeetingEndedNotifierData?>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        source.collect(
            IsMeetingEndedNotifierCollector(
                collector
            )
        )
    }
}
