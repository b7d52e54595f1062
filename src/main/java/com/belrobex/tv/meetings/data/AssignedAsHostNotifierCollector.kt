/*
 * Maps each host notice to whether its assigned host's user ID equals the rtcpUserId of the
 * controller's current member, and emits one Boolean for each value.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.PrimaryAdminAssignedNotifierData

class AssignedAsHostNotifierCollector<T>(
    private val downstream: FlowCollector<Boolean>,
    private val controller: MeetingController
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val assignedAsHost = value as PrimaryAdminAssignedNotifierData?
        val assignedAsHostUserId: String? = assignedAsHost?.assignedPrimaryAdmin?.userId

        // The member is read on every emission rather than once, so later notices see any change
        // in the controller's current member.
        val currentMember = controller.getCurrentMember()
        // With no current member this is null, so the result is false. For example, notice "u1"
        // against member "u1" gives true.
        val currentMemberUserId = currentMember?.rtcpUserId

        // A notice without an assigned host (the notifier's empty start) names no one
        val isAssignedAsHost = assignedAsHostUserId != null && assignedAsHostUserId == currentMemberUserId
        downstream.emit(isAssignedAsHost)
    }
}
