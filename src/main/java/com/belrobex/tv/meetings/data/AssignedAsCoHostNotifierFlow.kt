/*
 * Exposes co-host notices as a Boolean flow. Each collect call runs the source again through a new
 * collector bound to the member, so separate collections share no state.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import app.meeting.model.SecondaryAdminDetail

class AssignedAsCoHostNotifierFlow(
    private val source: Flow<SecondaryAdminAssignedRemovedNotifierData?>,
    private val currentMember: SecondaryAdminDetail
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            AssignedAsCoHostNotifierCollector(
                collector,
                currentMember
            )
        )
    }
}
