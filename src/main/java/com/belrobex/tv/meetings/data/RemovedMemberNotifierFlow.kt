/*
 * Exposes the nullable removed-member stream as a Boolean flow by collecting the source afresh
 * through a new collector on every collect call.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.RemovedMemberNotifierData

class RemovedMemberNotifierFlow(
    private val source: Flow<RemovedMemberNotifierData?>
) : Flow<Boolean> {
    override suspend fun collect(
        collector: FlowCollector<Boolean>
    ) {
        source.collect(
            RemovedMemberNotifierCollector(collector)
        )
    }
}
