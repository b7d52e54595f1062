/*
 * Receives meeting log entity lists and forwards each to the wrapped collector as a MeetingLogs
 * list, mapping every entry with toLogDomainEntity.
 */
package com.belrobex.tv.data.datasource

import com.belrobex.tv.data.datasource.local.entity.MeetingLogsEntity
import com.belrobex.tv.data.mappers.toLogDomainEntity
import com.belrobex.tv.domain.entity.MeetingLogs
import kotlinx.coroutines.flow.FlowCollector

internal class MeetingLogsMapCollector<T>(private val unsafeFlow: FlowCollector<List<MeetingLogs?>>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        // The result keeps the input's order and size.
        return unsafeFlow.emit((value as List<MeetingLogsEntity>).map { it.toLogDomainEntity() })
    }
}
