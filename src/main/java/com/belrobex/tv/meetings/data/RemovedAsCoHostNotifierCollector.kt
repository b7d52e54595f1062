/*
 * Maps each co-host notice to whether the given member appears among its removed co-hosts, and
 * emits one Boolean downstream for each incoming value.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import app.meeting.model.SecondaryAdminDetail

class RemovedAsCoHostNotifierCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val currentMember: SecondaryAdminDetail
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val removedAsCoHost = value as SecondaryAdminAssignedRemovedNotifierData?
        val isRemovedAsCoHost =
            removedAsCoHost?.removedSecondaryAdmins?.contains(currentMember) ?: false
        downstream.emit(isRemovedAsCoHost)
    }
}
