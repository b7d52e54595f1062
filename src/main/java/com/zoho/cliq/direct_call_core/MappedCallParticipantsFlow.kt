package com.zoho.cliq.direct_call_core

import app.call.model.CallParticipant
import com.zoho.cliq.direct_call_core.entity.CallParticipantDetail
import com.zoho.cliq.direct_call_core.entity.toDomain
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Cold flow that re-maps every list from the source as it arrives.
 */
class MappedCallParticipantsFlow(
    private val source: Flow<List<CallParticipant>>
) : Flow<List<CallParticipantDetail>> {
    override suspend fun collect(collector: FlowCollector<List<CallParticipantDetail>>) {
        // No local, self or auto-scale video is passed, so the mapped details carry none.
        source.collect { list ->
            collector.emit(list.toDomain(null, null, null))
        }
    }
}
