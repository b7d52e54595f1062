/*
 * Reports true for each non-null removed-member notice and false for null, without reading the
 * notice's contents, one Boolean per value.
 */
package com.belrobex.tv.meetings.data

import kotlinx.coroutines.flow.FlowCollector
import app.meeting.model.RemovedMemberNotifierData

class RemovedMemberNotifierCollector<T>(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        val model = value as RemovedMemberNotifierData?
        val isMemberRemoved = model != null
        downstream.emit(isMemberRemoved)
    }
}
