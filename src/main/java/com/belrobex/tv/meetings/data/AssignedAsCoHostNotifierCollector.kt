/*
 * Maps each co-host notice to whether the given member appears among its assigned co-hosts, and
 * emits one Boolean downstream for each incoming value.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.SecondaryAdminAssignedRemovedNotifierData
import app.meeting.model.SecondaryAdminDetail

class AssignedAsCoHostNotifierCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val currentMember: SecondaryAdminDetail
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val assignedAsCoHost = value as SecondaryAdminAssignedRemovedNotifierData?
        val isAssignedAsCoHost =
            assignedAsCoHost?.assignedSecondaryAdmins?.contains(currentMember) ?: false
        downstream.emit(isAssignedAsCoHost)
    }
}
