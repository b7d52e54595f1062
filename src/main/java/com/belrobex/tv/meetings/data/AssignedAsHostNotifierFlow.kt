/*
 * Exposes host notices as a Boolean flow. Each collect runs the source through a new collector
 * that holds the controller, so the current member is looked up for each notice.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.PrimaryAdminAssignedNotifierData

class AssignedAsHostNotifierFlow(
    private val source: Flow<PrimaryAdminAssignedNotifierData?>,
    private val controller: MeetingController
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            AssignedAsHostNotifierCollector(
                collector,
                controller
            )
        )
    }
}
