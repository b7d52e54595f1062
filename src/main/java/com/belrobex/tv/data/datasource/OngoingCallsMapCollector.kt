/*
 * Turns each emitted map of meeting entities to their participant entities into a list of
 * OngoingCall values with toOngoingCallsDomainEntity, then forwards that list downstream.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity
import com.belrobex.tv.data.mappers.toOngoingCallsDomainEntity
import com.belrobex.tv.domain.entity.OngoingCall
import kotlinx.coroutines.flow.FlowCollector

internal class OngoingCallsMapCollector<T>(private val unsafeFlow: FlowCollector<List<OngoingCall?>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The value is cast to that map type, so upstream must emit such maps.
        return unsafeFlow.emit((value as Map<MeetingsEntity, List<MeetingParticipantsEntity>>).toOngoingCallsDomainEntity())
    }
}
