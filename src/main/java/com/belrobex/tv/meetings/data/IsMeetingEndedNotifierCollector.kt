/*
 * Turns each meeting-end notice into true when a reason is present and false when the value is
 * null, emitting one Boolean per value.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.MeetingEndReason as MeetingEndedNotifierData

class IsMeetingEndedNotifierCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val meetingEnded = value as MeetingEndedNotifierData?
        val isMeetingEnded = meetingEnded != null
        downstream.emit(isMeetingEnded)
    }
}
