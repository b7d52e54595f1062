/*
 * Exposes co-host removal notices as a Boolean flow. Each collect call runs the source again
 * through a new collector bound to the member, so collections share no state.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import app.meeting.model.SecondaryAdminDetail

class RemovedAsCoHostNotifierFlow(
    private val source: Flow<SecondaryAdminAssignedRemovedNotifierData?>, private val currentMember: SecondaryAdminDetail
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(
            RemovedAsCoHostNotifierCollector(
                collector,
                currentMember
            )
        )
    }
}
