/*
 * Wraps a downstream collector and converts each emitted map of meetings to their participant
 * lists into scheduled-call domain entities.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.FlowCollector

import com.belrobex.tv.data.datasource.local.entity.MeetingParticipantsEntity
import com.belrobex.tv.data.datasource.local.entity.MeetingsEntity

import com.belrobex.tv.data.mappers.toScheduledCallsDomainEntity

class ScheduledCallsListCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Only the Map type is checked at runtime; the key and value types rest on the upstream
        // emitting exactly this shape.
        val recentCallsDomain = (value as Map<MeetingsEntity, List<MeetingParticipantsEntity>>).toScheduledCallsDomainEntity()
        downstream.emit(recentCallsDomain as T)
    }
}
