/*
 * Turns each non-null start time into a running timer and writes every string the model's timer
 * flow emits into meetingTimer.
 */
package com.belrobex.tv.meetings.ui.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class MeetingTimerCollector(
    private val model: MeetingUiViewModel
) : FlowCollector<Long?> {

    override suspend fun emit(value: Long?) {
        val startTime = value ?: return
        // collect suspends until the timer flow ends, so a plain upstream collect holds the next
        // start time until then.
        model.initTimer(startTime).collect(
            object : FlowCollector<String> {
                override suspend fun emit(value: String) {
                    model.meetingTimer.value = value
                }
            }
        )
    }
}
