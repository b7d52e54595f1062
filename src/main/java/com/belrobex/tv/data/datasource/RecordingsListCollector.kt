/*
 * Wraps a downstream collector so each emitted list of recording entities is mapped to domain
 * entities before being forwarded.
 */
package com.belrobex.tv.data.datasource

import kotlinx.coroutines.flow.FlowCollector

import com.belrobex.tv.data.datasource.local.entity.RecordingsEntity

import com.belrobex.tv.data.mappers.toRecordingsDomainEntity

class RecordingsListCollector<T>(
    private val downstream: FlowCollector<T>
) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        // Erasure means only List is checked at runtime, so wrong element types surface inside the
        // mapper.
        val recordingsListDomain = (value as List<RecordingsEntity>).toRecordingsDomainEntity()
        downstream.emit(recordingsListDomain as T)
    }
}
